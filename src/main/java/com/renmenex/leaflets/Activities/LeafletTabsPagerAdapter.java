/*
 * Serves a fixed list of BaseFragment pages to a ViewPager for the tab screen. Each page position
 * maps straight to the same list index.
 */
package com.renmenex.leaflets.Activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmenex.myshopi.Activities.Helpers.BaseFragment;

import java.util.ArrayList;

public final class LeafletTabsPagerAdapter extends FragmentPagerAdapter {
    final Tab_Fragments tabFragments;
    private final ArrayList<BaseFragment> fragments;

    public LeafletTabsPagerAdapter(Tab_Fragments tabsActivity, FragmentManager fragmentManager, ArrayList<BaseFragment> pages) {
        super(fragmentManager);

        tabFragments = tabsActivity;


        fragments = pages;
    }

    public final int getCount() {
        return fragments.size();
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet. The
     * instance returned is always the one stored in the list.
     */
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }
}
