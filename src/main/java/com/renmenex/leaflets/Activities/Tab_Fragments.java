/*
 * Hosts three tab fragments in a ViewPager, where page changes drive the tab indicators and the
 * fragments' show and hide callbacks. onCreate registers each tab through addTab, which appends
 * the button, the indicator and a newly instantiated fragment to three parallel lists. It then
 * hands the fragment list to the pager adapter. A tab click maps the clicked button's index to a
 * page. onPageSelected moves the indicator, calls onShow on the new fragment and calls onHide on
 * the one recorded in currentPage.
 */
package com.renmenex.leaflets.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

/**
 * Leaflets home: selections, retailers and categories in three tabs. tabButtons, tabIndicators and
 * tabFragments share that order, so one index addresses all three.
 */
public class Tab_Fragments extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
  ViewPager pager;
  ArrayList<TextView> tabButtons = new ArrayList<TextView>();
  private ArrayList<ImageView> tabIndicators = new ArrayList<ImageView>();
  ArrayList<BaseFragment> tabFragments = new ArrayList<BaseFragment>();
  /**
   * Stays -1 until the first onPageSelected, so no onHide call is made for a page that was never
   * recorded as shown.
   */
  int currentPage = -1;

  private void updateIndicators(int index) {
    for (ImageView indicator : tabIndicators) {
      // The position comes from indexOf, so only the indicator at index is visible. For example,
      // index 1 shows the center indicator and hides the left and right ones.
      indicator.setVisibility(tabIndicators.indexOf(indicator) == index ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private void addTab(int buttonId, int indicatorId, Class<? extends BaseFragment> fragment) {
    TextView button = (TextView) findViewById(buttonId);
    button.setOnClickListener(this);
    tabButtons.add(button);
    tabIndicators.add((ImageView) findViewById(indicatorId));
    tabFragments.add((BaseFragment) Fragment.instantiate(this, fragment.getName()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.leaflets_tabs);
    setupNavigationDrawer();
    getSupportActionBar().setTitle(R.string.adsCatalogue);

    pager = (ViewPager) findViewById(R.id.viewPager);

    addTab(R.id.textView_Left, R.id.imageView_Left, LeafletSelectionsFragment.class);
    addTab(R.id.textView_Center, R.id.imageView_Center, RetailersFragment.class);
    addTab(R.id.textView_Right, R.id.imageView_Right, LeafletCategoriesFragment.class);

    // Highlights the first tab at start; after that, only onPageSelected updates the indicators.
    updateIndicators(0);

    // Keeps the three pages alive.
    pager.setOffscreenPageLimit(2);
    pager.setOnPageChangeListener(this);
    pager.setAdapter(new LeafletTabsPagerAdapter(this, getSupportFragmentManager(), tabFragments));
  }

  @Override
  public void onClick(View v) {
    // indexOf turns the clicked view into its tab index, which is also the fragment's index. false
    // switches the page without a scroll animation.
    pager.setCurrentItem(tabButtons.indexOf(v), false);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    updateIndicators(position);
    // The new page's onShow runs before the previous page's onHide.
    tabFragments.get(position).onShow();
    if (currentPage != -1) {
      tabFragments.get(currentPage).onHide();
    }
    currentPage = position;
  }
}
