/*
 * Root activity for the app's screens. It holds static state shared between screens (current list,
 * category, item, flags), tracks which activity is resumed and how many are active, and applies
 * the stored language and country to the resources. It also starts analytics sessions and passes
 * refreshes after a sync to the screen on display. onCreate and onResume end the process when
 * shutdownRequested is set. onStop sends a broadcast to the widget provider once no screen of the
 * app is resumed.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;

import com.renmenex.analytics.Analytics;
import com.renmenex.loyaltyCards.Activities.Cards;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Widget.WidgetProvider;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.recipes.activity.Starreds;
import com.renmenex.share.Activities.ShareRequests;
import com.renmenex.share.Activities.Shares;
import com.renmenex.sync.Activities.Technical;
import com.renmenex.sync.engine.SyncManager;
import com.renmenex.sync.engine.SyncObjectType;

import java.util.ArrayList;

public class BaseBaseActivity extends ActionBarActivity {

  /** The list open in Tab_Fragments; set by the lists screen, read by its pages. */
  public static ShoppingList2 currentList;
  /** The category shown in the catalogue page. */
  public static Category2 shownCategory;
  /** The list item handed to the item editor (Infos). */
  public static ListItem2 dataManager;
  /** Parent of the product last added by voice. */
  public static Category2 lastAddedParent;

  public static boolean appInitialized = false;
  public static boolean scrollToBottom = false;
  public static boolean dataChanged = false;
  public static boolean accountCreated = false;

  public static boolean sessionExpired = false;
  public static boolean offlineMode = false;

  /**
   * Raised in onResume and lowered in onPause. When moving from screen A to screen B, A pauses
   * (1→0), B resumes (0→1) and A stops seeing 1, so onStop updates the widget only when the app
   * actually leaves the foreground.
   */
  public static int activeCount = 0;

  private static Context appContext;
  /**
   * Set in onCreate and onResume, and cleared in onPause only if it still points to the pausing
   * screen, so one screen never erases another screen's reference.
   */
  private static BaseBaseActivity currentActivity;

  public static String getAppName(Context c) {
    return c.getString(R.string.app_name);
  }

  public static boolean shutdownRequested = false;

  /**
   * Ends the process instead of returning when o is null, so callers may use o freely afterwards.
   */
  protected static void exitIfNull(Object o) {
    if (o == null) {
      System.runFinalizersOnExit(true);
      System.exit(0);
    }
  }

  /**
   * Refreshes the screen on display only if it shows one of the synced types; Technical refreshes
   * for any type. For example, [LOYALTY_CARDS] refreshes Cards but not Landing. Tab_Fragments also
   * updates its sync status line whatever the types are. With no current activity, the instanceof
   * tests are false and nothing runs.
   */
  public static void refreshFor(ArrayList<SyncObjectType> types) {

    if (currentActivity != null) {
      if (
          currentActivity instanceof Tab_Fragments && (types.contains(SyncObjectType.CATEGORIES) || types.contains(SyncObjectType.LISTITEM)) ||
              currentActivity instanceof Cards && types.contains(SyncObjectType.LOYALTY_CARDS) ||
              currentActivity instanceof Starreds && types.contains(SyncObjectType.RECIPES) ||
              currentActivity instanceof Landing && (types.contains(SyncObjectType.SHOPPING_LISTS) || types.contains(SyncObjectType.LISTITEM) || types.contains(SyncObjectType.SHARE_REQUEST)) ||
              currentActivity instanceof ShoppingLists && (types.contains(SyncObjectType.SHOPPING_LISTS) || types.contains(SyncObjectType.LISTITEM) || types.contains(SyncObjectType.SHARE_REQUEST)) ||
              currentActivity instanceof Shares && types.contains(SyncObjectType.LIST_SHARE) ||
              currentActivity instanceof ShareRequests && types.contains(SyncObjectType.SHARE_REQUEST) ||
              currentActivity instanceof Technical) {
        currentActivity.refreshContent();
      }
    }

    if (currentActivity instanceof Tab_Fragments) {
      ((Tab_Fragments) currentActivity).updateSyncStatus();
    }
  }

  WearMessageReceiver wearReceiver;

  public static void setAppContext(Context context) {
    appContext = context;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Gives the static layers the application context before any screen is created (splash,
   * services).
   */
  public static void initialize(Context context) {
    // Prefers the application context so no screen is held by these statics; it falls back to the
    // given context when that returns null.
    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    DatabaseFactory.appContext = appContext;
    Country.setResources(appContext.getResources());
  }

  public static BaseBaseActivity getCurrentActivity() {
    return currentActivity;
  }

  public void refreshContent() {
  }

  protected final void applyLocale() {
    android.content.res.Configuration conf = getResources().getConfiguration();
    // The stored country is uppercased because Locale country codes are uppercase, so a stored
    // "be" matches "BE". The locale is applied again only when the language or country differs.
    if (!conf.locale.getLanguage().equals(Parameters.getString(ParameterKey.langue)) || !conf.locale.getCountry().equals(Parameters.getString(ParameterKey.country).toUpperCase())) {
      Parameters.applyLocale(getResources());
    }
  }

  /**
   * Creates one receiver per activity and reuses it on each resume. LocalBroadcastManager delivers
   * only broadcasts sent inside this process.
   */
  protected final void registerWearReceiver() {
    if (wearReceiver == null) {
      wearReceiver = new WearMessageReceiver(this);
    }
    LocalBroadcastManager.getInstance(this).registerReceiver(wearReceiver, new IntentFilter(Intent.ACTION_SEND));
  }

  protected final void unregisterWearReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(wearReceiver);
  }

  @Override
  public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    applyLocale();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A requested shutdown finishes this screen and ends the process before any static state is
    // set.
    if (BaseBaseActivity.shutdownRequested) {
      BaseBaseActivity.this.finish();
      System.runFinalizersOnExit(true);
      System.exit(0);
    } else{

      BaseBaseActivity.currentActivity = this;
      // The static context and database context are refreshed on every create.
      BaseBaseActivity.appContext = getApplicationContext();
      DatabaseFactory.appContext = getApplicationContext();
      Country.setResources(getResources());

      applyLocale();
    }
  }

  @Override
  protected void onPause() {
    activeCount--;
    if (BaseBaseActivity.currentActivity == this) {
      BaseBaseActivity.currentActivity = null;
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    activeCount++;
    currentActivity = this;

    if(BaseBaseActivity.shutdownRequested){
      System.runFinalizersOnExit(true);
      System.exit(0);
    }else{
      applyLocale();
      SyncManager.resumeSync(getBaseContext());
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Parameters.getString(ParameterKey.langue);
    Analytics.startSession(getBaseContext(), Parameters.getString(ParameterKey.country));
  }

  @Override
  protected void onStop() {
    // Zero here means no screen of the app is resumed, so the widget provider is told to update.
    // Request code and flags are both 0.
    if (activeCount == 0) {

      Context context = getBaseContext();
      Intent intent = new Intent(context, WidgetProvider.class);
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
      try {
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
      }
    }

    // Clamps the counter so an extra onPause cannot leave it below zero for the next onStop check.
    if(BaseBaseActivity.activeCount < 0){
      BaseBaseActivity.activeCount = 0;
    }
    Analytics.flush(getBaseContext());

    super.onStop();
  }

  /**
   * Bound to the activity that registered it, and refreshes that activity's content on matching
   * messages.
   */
  public static class WearMessageReceiver extends BroadcastReceiver {

    final BaseBaseActivity activity;

    public WearMessageReceiver(BaseBaseActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

      // "refresh" (lists changed) and "showCategories" (watch: voice matches arrived) trigger a
      // refresh; any other value is ignored.
      String message = intent.getStringExtra("message");

      if("refresh".equals(message) || "showCategories".equals(message)){
        activity.refreshContent();
      }
    }
  }

}
