/*
 * Screen for one shopping list (currentList) with tabbed pages: the list, products, history, and
 * promotions when promo-with-camera is enabled. Tab views, tab icons and fragment pages are kept
 * in three parallel lists, index by index, and the ViewPager position indexes all three. Back,
 * menu, activity results and show/hide go to the page on display. The activity publishes itself in
 * a static instance so other screens can refresh its badge and pages. Between resume and pause it
 * also listens for connectivity, wear messages and, with promotions, PromoCache updates that drive
 * the promo badge.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.account.data.AccountSession;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.HistoryFragment;
import com.renmenex.myshopi.Activities.ProductsFragment;
import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.Activities.Promos_Fragment;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.sync.engine.SyncManager;
import com.renmenex.sync.engine.SyncScheduler;
import com.renmenex.sync.engine.SyncService;

import java.util.ArrayList;

public class Tab_Fragments extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

  /**
   * macaronCount shows the number of pending items in currentList; promoCount is present only in
   * the promo layout.
   */
  public TextView leftTab, centerTab, rightTab, veryRightTab, macaronCount, syncStatus, promoCount;
  private LinearLayout leftLayout, veryRightLayout;
  public ViewPager pager;
  private boolean promoEnabled;

  /**
   * These three lists stay in step: index i of each belongs to the same tab.
   */
  private ArrayList<View> tabViews = new ArrayList<>();
  private ArrayList<ImageView> tabIcons = new ArrayList<>();
  private ArrayList<BaseFragment> pages = new ArrayList<>();
  /**
   * -1 until the first onResume sets it to 0; it then follows the page shown.
   */
  int currentPage = -1;

  /**
   * Shows only the icon at position n and hides the rest, keeping their space in the layout.
   */
  private void highlightIcon(int n) {
    for (ImageView image : tabIcons)
      image.setVisibility(tabIcons.indexOf(image) == n ? View.VISIBLE : View.INVISIBLE);
  }

  private IntentFilter connectivityFilter2;
  private BroadcastReceiver connectivityReceiver2;

  boolean connected2;

  public static Tab_Fragments instance;

  /**
   * Does nothing until the screen exists, the badge is found and a list is open.
   */
  public static void updateMacaronCount() {
    if(instance != null && instance.macaronCount != null && currentList != null){
      instance.macaronCount.setText(String.valueOf(currentList.pendingItems.size()));
    }
  }

  /**
   * Called after the current list changed elsewhere (products, search, scan, history, clear): the
   * badge and every created page are refreshed.
   */
  public static void refreshTabs() {
    if (instance == null) {
      return;
    }
    updateMacaronCount();
    // Only pages whose views have been created are refreshed; the others build fresh content when
    // created.
    for (BaseFragment page : instance.pages) {
      if (page.contentView != null) {
        page.refresh();
      }
    }
  }

  @Override
  public final void refreshContent() {
    super.refreshContent();
    // Exceptions are swallowed. For example, a sync refresh arriving between onCreate and the
    // first onResume finds currentPage at -1, and pages.get throws.
    try{
      Tab_Fragments.updateMacaronCount();
      pages.get(currentPage).refresh();
    }catch(Exception e){

    }
  }

  public final void updateSyncStatus() {
    // The status line is shown only in zone one or two, when logged in, with automatic sync on.
    if (!FeatureFlags.isZoneOneOrTwo() || !AccountSession.isLoggedIn() || !Parameters.getBoolean(ParameterKey.SYNC_AUTO)) {
      syncStatus.setVisibility(View.GONE);
      return;
    }
    syncStatus.setVisibility(View.VISIBLE);
    syncStatus.setText(SyncManager.getSyncStatusText(getBaseContext()));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Results go to the page on display, which handles requests it started itself.
    BaseFragment currentFragment = pages.get(pager.getCurrentItem());
    currentFragment.handleActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onBackPressed() {
    BaseFragment currentFragment = pages.get(pager.getCurrentItem());

    // The page decides whether Back leaves; if canGoBack is false, Back is consumed.
    boolean canGoBack = currentFragment.canGoBack();

    if (canGoBack) {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    // The clicked view's index in tabViews gives the page to show, with no scroll animation.
    int i = tabViews.indexOf(v);
    pager.setCurrentItem(i, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen cannot work without an open list, so the process ends instead.
    exitIfNull(currentList);

    promoEnabled = FeatureFlags.isPromoWithCameraEnabled(getBaseContext());

    if (promoEnabled) {
      setContentView(R.layout.tabs_with_promo);
    } else {
      setContentView(R.layout.tabs);
    }

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setTitle(currentList.name);

    macaronCount = (TextView) findViewById(R.id.textView_Macaron);
    pager = (ViewPager) findViewById(R.id.viewPager);

    leftTab = (TextView) findViewById(R.id.textView_Left);

    if (promoEnabled) {
      leftLayout = (LinearLayout) findViewById(R.id.linearLayout_Left);
      leftLayout.setOnClickListener(this);
    } else {
      leftTab.setOnClickListener(this);
    }
    // Labels are uppercased at run time from the layout text.
    leftTab.setText(leftTab.getText().toString().toUpperCase());
    tabViews.add(leftTab);
    tabIcons.add((ImageView) findViewById(R.id.imageView_Left));


    // Pages are added in tab order so each matches its tab and icon by index.
    pages.add((BaseFragment) Fragment.instantiate(this, ShoppingListFragment.class.getName()));

    centerTab = (TextView) findViewById(R.id.textView_Center);
    centerTab.setOnClickListener(this);
    centerTab.setText(centerTab.getText().toString().toUpperCase());
    tabViews.add(centerTab);
    tabIcons.add((ImageView) findViewById(R.id.imageView_Center));
    pages.add((BaseFragment) Fragment.instantiate(this, ProductsFragment.class.getName()));

    rightTab = (TextView) findViewById(R.id.textView_Right);
    rightTab.setOnClickListener(this);
    rightTab.setText(rightTab.getText().toString().toUpperCase());
    tabViews.add(rightTab);
    tabIcons.add((ImageView) findViewById(R.id.imageView_Right));
    pages.add((BaseFragment) Fragment.instantiate(this, HistoryFragment.class.getName()));

    if (promoEnabled) {
      veryRightTab = (TextView) findViewById(R.id.textView_VeryRight);
      promoCount = (TextView) findViewById(R.id.textView_MacaronPromo);

      veryRightLayout = (LinearLayout) findViewById(R.id.linearLayout_VeryRight);
      veryRightLayout.setOnClickListener(this);

      veryRightTab.setText(veryRightTab.getText().toString().toUpperCase());
      tabViews.add(veryRightLayout);
      tabIcons.add((ImageView) findViewById(R.id.imageView_VeryRight));
      pages.add((BaseFragment) Fragment.instantiate(this, Promos_Fragment.class.getName()));
    }

    // Keeps every page alive once created: 4 pages give a limit of 3, and 3 pages give 2.
    pager.setOffscreenPageLimit(promoEnabled ? 3 : 2);
    pager.setOnPageChangeListener(this);
    pager.setAdapter(new TabsPagerAdapter(this, super.getSupportFragmentManager(), pages));

    highlightIcon(0);

    instance = this;

    // Home becomes an up arrow; onOptionsItemSelected here finishes the screen on Home.
    showBackNavigation(false);

    Analytics2
        .track(AnalyticsCategory2.ShoppingList, AnalyticsAction2.Detail);

    Parameters.setInt(ParameterKey.DID_NOT_USE_SHOPPING_LISTS_COUNT, 0);

    connectivityFilter2 = new IntentFilter();
    connectivityFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

    // Same offline-to-online logic as the base receiver, using its own flag connected2; any
    // exception is swallowed.
    connectivityReceiver2 = new BroadcastReceiver() {

      @Override
      public final void onReceive(Context context, Intent connectivityIntent) {

        try {
          if (!FeatureFlags.isZoneOneOrTwo()) {
            return;
          }

          if (connectivityIntent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            boolean backOnline = NetworkUtils.isConnected(getBaseContext());

            if (!backOnline) {
              connected2 = false;
            } else {

              if (!connected2 && backOnline) {
                connected2 = true;
                SyncManager.scheduleSync();
                SyncService.start();
                SyncScheduler.schedule();
              }

            }
          }
        } catch (Exception e) {
        }
      }
    };

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Rebuilt from the page on display; onPageSelected invalidates the menu so a page change
    // redraws it.
    menu.clear();
    pages.get(pager.getCurrentItem()).prepareMenu(menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    // Every item, Home included, also goes to the page on display before reaching super.
    pages.get(pager.getCurrentItem()).handleMenuItem(item);

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int position) {
    // The new page is shown before the old one is hidden, and currentPage is updated last so
    // onHide reaches the previous page.
    highlightIcon(position);
    pages.get(position).onShow();
    pages.get(currentPage).onHide();
    supportInvalidateOptionsMenu();
    currentPage = position;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Matches the onShow in onResume so a page sees hide and show around each pause.
    pages.get(pager.getCurrentItem()).onHide();
    unregisterReceiver(connectivityReceiver2);
    unregisterWearReceiver();
    if (promoEnabled) {
      PromoCache.removeListener(promoHandler);
    }
  }

  /**
   * Created as a field so it exists before onResume first registers it with PromoCache.
   */
  Handler promoHandler = new PromoHandler(this);

  @Override
  protected void onResume() {
    super.onResume();
    exitIfNull(currentList);
    // On the first resume no page gets onShow; later resumes show the current page again.
    if (currentPage != -1) {
      pages.get(pager.getCurrentItem()).onShow();
    } else {
      currentPage = 0;
      // The widget's Add opens the Products page, once the pages exist.
      if ("actionWidgetGotoAddProduct".equals(getIntent().getAction()))
        pager.post(() -> onClick(centerTab));
    }
    Tab_Fragments.updateMacaronCount();

    if (promoEnabled) {
      // Sends the current count at once, then listens for changes until onPause removes the
      // listener.
      promoHandler.sendEmptyMessage(PromoCache.countInactivePromos());
      PromoCache.addListener(promoHandler);
    }
    // Captured before registering, since the sticky connectivity broadcast arrives right away.
    connected2 = NetworkUtils.isConnected(getBaseContext());
    registerReceiver(connectivityReceiver2, connectivityFilter2);

    registerWearReceiver();
  }

}
