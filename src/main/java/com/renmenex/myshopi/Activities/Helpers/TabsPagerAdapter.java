/*
 * Backs a ViewPager with the caller's list of fragments: the page count is the list size, and each
 * position returns the fragment already at that index rather than creating a new one.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter {
   final Tab_Fragments tabFragments;
   private final ArrayList<BaseFragment> fragments;
   
   public TabsPagerAdapter(Tab_Fragments tabFragments, FragmentManager fm, ArrayList fragments) {
      super(fm);
      this.tabFragments = tabFragments;
      this.fragments = fragments;
   }

   @Override
   public int getCount() {
      return fragments.size();
   }

   @Override
   public Fragment getItem(final int position) {
      return fragments.get(position);
   }
}
