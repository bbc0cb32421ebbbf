/*
 * Base for screens that show either a navigation drawer or a back arrow in the action bar, and
 * that restart syncing when the connection comes back. onCreate first tries to put every screen
 * into back-arrow mode. A screen that wants the drawer then calls setupNavigationDrawer once its
 * layout is set. The drawer entries sit in one static list that all screens reuse until
 * onAccountChanged clears it. A connectivity receiver is registered in onResume and removed in
 * onPause, and it starts a sync only on an offline-to-online change measured against the flag
 * captured on resume.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ListView;

import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.loyaltyCards.Activities.Cards;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.promo.Activities.List;
import com.renmenex.storelocator.activity.Map;
import com.renmenex.sync.engine.SyncManager;
import com.renmenex.sync.engine.SyncScheduler;
import com.renmenex.sync.engine.SyncService;

import java.util.ArrayList;

public class BaseActivity extends BaseBaseActivity {

  /**
   * True together with navigationEnabled only after setupNavigationDrawer; in that state Back goes
   * to the home screen instead of leaving.
   */
  protected boolean drawerActive;
  /**
   * Last known connection state: set on each resume and flipped by the receiver, so a sync starts
   * only on a change from offline to online.
   */
  boolean connected;
  DrawerLayout drawerLayout;

  private ActionBarDrawerToggle drawerToggle;
  /**
   * backArrowMode decides how onOptionsItemSelected treats Home: it exits the screen in back-arrow
   * mode and opens or closes the drawer otherwise.
   */
  private boolean backArrowMode, navigationEnabled;

  /**
   * Shared by all screens for the life of the process; null means the next setupNavigationDrawer
   * call builds it again from the current feature flags.
   */
  public static ArrayList<MenuEntry> navigationItems;
  private IntentFilter connectivityFilter;
  private BroadcastReceiver connectivityReceiver;

  public static boolean refreshPending = false;

  public static void setRefreshPending() {
    refreshPending = true;
  }

  @Override
  public void refreshContent() {
  }

  /**
   * Leaves drawer mode and shows Home as an up arrow; merge decides whether the home icon is also
   * shown. The toggle may still be null here because onCreate calls this before any drawer exists.
   */
  protected final void showBackNavigation(boolean merge) {
    drawerActive = false;
    navigationEnabled = false;
    backArrowMode = true;
    if (drawerToggle != null) {
      drawerToggle.setDrawerIndicatorEnabled(false);
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(merge);
    getSupportActionBar().setIcon(R.drawable.ic_drawer_myshopi);
  }

  public void exitScreen(){
    finish();
  }

  /**
   * The first call creates the toggle and binds it to drawer_layout. Later calls, for example
   * after showBackNavigation, only re-enable the indicator and unlock the drawer. The content view
   * must already contain drawer_layout and navigation_drawer.
   */
  protected final void setupNavigationDrawer() {
    drawerActive = true;
    navigationEnabled = true;
    backArrowMode = false;

    if (drawerLayout != null && drawerToggle != null) {
      drawerToggle.setDrawerIndicatorEnabled(true);
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else {
      drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.open, R.string.closed);
      drawerLayout.setDrawerListener(drawerToggle);
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setIcon(R.drawable.ic_drawer_myshopi);

    // Built once, in a fixed order: home or lists first, then promotions, leaflets and coupons,
    // stores, recipes, loyalty cards, the adapter's default entry, and settings last. Flags are
    // read only at build time, so a flag change shows up only after onAccountChanged resets the
    // list.
    if (navigationItems == null) {
      navigationItems = new ArrayList<>();

      if (FeatureFlags.isBelgium()) {
        navigationItems.add(new MenuEntry(new Intent(this, Landing.class), getString(R.string.Landing), R.drawable.ic_menu_home));
        navigationItems.add(new MenuEntry(new Intent(this, ShoppingLists.class), getString(R.string.shoppingLists), R.drawable.ic_menu_lists));
      } else {
        navigationItems.add(new MenuEntry(new Intent(this, ShoppingLists.class), getString(R.string.myLists), R.drawable.ic_menu_lists));
      }

      if (FeatureFlags.isPromoWithCameraEnabled(getBaseContext())) {
        MenuEntry i = new MenuEntry(new Intent(this, List.class), getString(R.string.promotions), R.drawable.ic_menu_promotions);
        i.showPromoCount = true;
        navigationItems.add(i);
      }

      if (FeatureFlags.isBelgium()) {
        MenuEntry i2 = new MenuEntry(new Intent(this, com.renmenex.leaflets.Activities.Tab_Fragments.class), getString(R.string.adsCatalogue), R.drawable.ic_menu_folders);
        i2.needsNetwork = true;
        navigationItems.add(i2);

        MenuEntry i3 = new MenuEntry(new Intent(this, com.renmenex.printableCoupons.Activities.List.class), getString(R.string.printableCoupons), R.drawable.ic_menu_printable_coupons);
        i3.needsNetwork = true;
        navigationItems.add(i3);
      }

      if (FeatureFlags.isStoreLocatorAvailable(getBaseContext())) {
        MenuEntry i2 = new MenuEntry(new Intent(this, Map.class), getString(R.string.stores), R.drawable.ic_menu_locator);
        i2.needsNetwork = true;
        navigationItems.add(i2);
      }

      if (Settings2.getFlag(SettingKey.RecipesAvailable)) {
        MenuEntry i3 = new MenuEntry(new Intent(this, com.renmenex.recipes.activity.Recipes.class), getString(R.string.recipes), R.drawable.ic_menu_recipes);
        i3.needsNetwork = true;
        navigationItems.add(i3);
      }

      if (FeatureFlags.isLoyaltyCardsAvailable(getBaseContext())) {
        navigationItems.add(new MenuEntry(new Intent(this, Cards.class), getString(R.string.loyalty_Cards), R.drawable.ic_menu_loyalty_card));
      }

      if (FeatureFlags.isZoneOneOrTwo() || FeatureFlags.isPromoWithCameraEnabled(this)) {
        navigationItems.add(SlidingMenuAdapter.defaultItem);
      }


      navigationItems.add(new MenuEntry(new Intent(this, com.renmenex.settings.Activities.List.class), getString(R.string.settings), R.drawable.ic_menu_settings));
    }

    // A new adapter over the shared list is set on each call, so a screen always shows the current
    // entries.
    ListView lv = (ListView) findViewById(R.id.navigation_drawer);
    lv.setAdapter(new SlidingMenuAdapter(this, navigationItems));
  }

  /**
   * Keeps the drawer closed and hides its indicator (locked), or frees it again. The screen handles
   * Home itself while locked.
   */
  protected final void lockMenuDrawer(boolean locked) {
    // Does nothing before setupNavigationDrawer has created the drawer and toggle.
    if (drawerLayout == null || drawerToggle == null) {
      return;
    }
    drawerLayout.closeDrawers();
    drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    drawerToggle.setDrawerIndicatorEnabled(!locked);
  }

  /**
   * Sign-in state changed: the drawer entries are built again on the next screen.
   */
  public static void onAccountChanged() {
    navigationItems = null;
  }

  /**
   * CLEAR_TOP finishes the screens above the home activity if it is already in the back stack,
   * instead of stacking a second copy. This screen is then finished, with a fade.
   */
  public final void returnToHome(){
    if (FeatureFlags.isBelgium()) {
      startActivity(new Intent(this, Landing.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    } else {
      startActivity(new Intent(this, ShoppingLists.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    finish();
    overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
  }

  @Override
  public void onBackPressed() {
    if(drawerActive && navigationEnabled) {
      returnToHome();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Exceptions are swallowed, so a screen whose action bar calls fail still finishes onCreate.
    try {
      showBackNavigation(false);
    } catch (Exception e) {
    }

    connectivityFilter = new IntentFilter();
    connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

    // Built here but registered only between onResume and onPause.
    connectivityReceiver = new BroadcastReceiver() {

      @Override
      public final void onReceive(Context context, Intent connectivityIntent) {

        // The broadcast is ignored entirely outside zone one or two.
        if (!FeatureFlags.isZoneOneOrTwo()) {
          return;
        }

        if (connectivityIntent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

          // Reads the live connection state through NetworkUtils rather than the broadcast's
          // extras.
          boolean backOnline = NetworkUtils.isConnected(getBaseContext());

          if (!backOnline) {
            connected = false;
          } else {

            // For example: the screen resumes offline, so connected is false. A later online
            // broadcast sets it to true and calls scheduleSync, start and schedule once. Further
            // online broadcasts do nothing until an offline one resets the flag.
            if (!connected && backOnline) {
              connected = true;

              SyncManager.scheduleSync();
              SyncService.start();
              SyncScheduler.schedule();
            }

          }
        }
      }
    };

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // In back-arrow mode Home exits the screen and still reaches super. In drawer mode the toggle
    // consumes Home; if the drawer is not yet reported open, the adapter is told to redraw so its
    // entries are current when shown.
    if (backArrowMode) {
      if (item.getItemId() == android.R.id.home) {
        exitScreen();
      }

    } else {
      if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
        if (((ListView) findViewById(R.id.navigation_drawer)).getAdapter() != null && drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.START)) {
          ((SlidingMenuAdapter) ((ListView) findViewById(R.id.navigation_drawer)).getAdapter()).notifyDataSetChanged();
        }
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }


  @Override
  protected void onPause() {
    unregisterReceiver(connectivityReceiver);
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Runs after onCreate so the indicator matches the drawer state; it is skipped when no drawer
    // was set up.
    if (drawerToggle != null) {
      drawerToggle.syncState();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Captured before registering, because CONNECTIVITY_ACTION is sticky and is delivered as soon
    // as the receiver registers. Without this, an already-online screen would start a sync on
    // every resume.
    connected = NetworkUtils.isConnected(getBaseContext());
    registerReceiver(connectivityReceiver, connectivityFilter);
  }
}
