/*
 * Builds the home screen by adding three kinds of section to container in order: a shopping-list
 * section, an optional promotion section filled by a background task, and leaflet areas loaded by
 * another background task. onResume refreshes the list section and handles an action forwarded in
 * the intent, clearing it afterwards so it runs once. A list-creation result (6548) rebuilds the
 * list section in place. A list-choice result (55289) opens sharing for the chosen list. The
 * config task starts only while dataLoaded is false and debug logging is off; loadStartupData sets
 * that flag.
 */
package com.renmenex.myshopi.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.Activities.List;
import com.renmenex.share.Activities.Contacts;
import com.renmenex.share.Activities.Shares;
import com.renmenex.share.data.ListShareRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Belgian home: the shopping lists, the cashback promotions and the leaflet areas, one section
 * each in container, with the navigation drawer.
 */
public class Landing extends BaseActivity {

  /** Set once the startup data and version check ran in this process. */
  static boolean dataLoaded;

  LinearLayout container;
  View listSection;

  /**
   * The promo section is built first and stays last; leaflet areas arrive later and go before it.
   */
  static boolean shouldPromoteFirst() {
    // Decides whether onCreate builds the promo section at all.
    return FeatureFlags.isPromoWithCameraEnabled(getAppContext());
  }

  static void loadStartupData() {
    dataLoaded = true;
  }

  /**
   * Skipped for the version the user chose to skip; "Later" stores nothing.
   */
  static void showVersionMessage(final Landing landing, String message, final int version) {
    // The version to skip is written by the Cancel button below, so a match means the user already
    // declined this exact version.
    if (version == Parameters.getInt(ParameterKey.DO_NOT_NOTIFY_UPDATE_VERSION)) {
      return;
    }
    new AlertDialog.Builder(landing).setTitle(landing.getString(R.string.Update_available))
        .setIcon(R.drawable.profil_market)
        .setMessage(!StringUtils.isNotEmpty(message)
            ? landing.getString(R.string.Download_the_new_version_of_myShopi_to_get_the_last_features) : message)
        .setPositiveButton(landing.getString(R.string.Download), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // NO_HISTORY keeps the opened store page out of the activity history.
            landing.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landing.getString(R.string.playStore_url)))
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
          }
        })
        .setNeutralButton(landing.getString(R.string.Later), null)
        .setNegativeButton(landing.getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Parameters.setInt(ParameterKey.DO_NOT_NOTIFY_UPDATE_VERSION, version);
          }
        }).create().show();
  }

  /**
   * Hands the list to Tab_Fragments through currentList; a non-null action (widget) goes along.
   */
  void openShoppingList(ShoppingList2 list, String action) {
    // The shown category is reset to the root together with the list being opened.
    shownCategory = CategoryCache.getRoot();
    currentList = list;
    Intent i = new Intent(this, Tab_Fragments.class);
    if (action != null) {
      i.setAction(action);
    }
    startActivity(i);
  }

  private static ArrayList<ShoppingList2> sortedLists() {
    // The cached lists are copied into a new ArrayList before sorting, so the cache's own order is
    // left unchanged. Sorting uses ShoppingList2's natural order.
    ArrayList<ShoppingList2> lists = new ArrayList<ShoppingList2>(ListCache.getLists());
    Collections.sort(lists);
    return lists;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that onResume reads the new action instead of the one the
    // activity started with.
    setIntent(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.landing);
    setupNavigationDrawer();
    getSupportActionBar().setTitle(R.string.app_name);

    container = (LinearLayout) findViewById(R.id.linearLayout_Container);

    // The last argument is false here and true when the section is rebuilt after a new list, where
    // the section scrolls to its end.
    listSection = ShoppingListViews.createSection(this, sortedLists(), false);
    container.addView(listSection);

    if (shouldPromoteFirst()) {
      View promoView = getLayoutInflater().inflate(R.layout.landing_area_promotion, null);
      PromoSection section = new PromoSection();
      section.activity = this;
      section.container = (LinearLayout) promoView.findViewById(R.id.linearLayout);
      promoView.findViewById(R.id.bt_More).setOnClickListener(new OpenPromoListListener(section, this));
      container.addView(promoView);
      // The view is added before the task starts, so loaded promotions fill a section that is
      // already placed. THREAD_POOL_EXECUTOR lets the task run alongside the leaflets task instead
      // of queuing behind it on the serial executor.
      new PromoLoadTask(section).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    new LandingLeafletsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    // The config task is skipped when debug logging is on or once dataLoaded has been set.
    if (!dataLoaded && !AppLogger.debugEnabled) {
      new LandingConfigTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cleared on every return home, so a list opened earlier is no longer current.
    currentList = null;
    refreshContent();
    registerWearReceiver();

    // Actions forwarded by the splash (notifications, promo links, widget), handled once.
    String action = getIntent().getAction();
    if (action == null) {
      return;
    }
    // Promo actions are forwarded only when the promo feature is on. Otherwise they miss the
    // widget check too, and the action is simply cleared below.
    if (FeatureFlags.isPromoWithCameraEnabled(getBaseContext())
        && (action.equals("actionGoToPromo") || action.equals("showpromobigpub")
        || action.equals("showpromodetails") || action.equals("goToTicketRestoIncorrectCode"))) {
      Intent i = new Intent(this, List.class).setAction(action);
      if (getIntent().getExtras() != null) {
        i.putExtras(getIntent().getExtras());
      }
      startActivity(i);
    } else if (action.equals("actionWidgetGotoAddProduct") || action.equals("actionWidgetGotoShoppingList")) {
      String guid = getIntent().getStringExtra("extraWidgetShoppingListGuid");
      // A missing guid, or a list no longer in the cache, opens nothing.
      ShoppingList2 list = guid != null ? ListCache.getList(UUID.fromString(guid)) : null;
      if (list != null) {
        openShoppingList(list, action);
      }
      // The guid extra is removed so a later resume with the same intent cannot reopen the list.
      getIntent().removeExtra("extraWidgetShoppingListGuid");
    }
    // Clearing the action makes each forwarded action run once per intent; onNewIntent installs
    // the next one.
    getIntent().setAction(null);
  }

  @Override
  protected void onPause() {
    unregisterWearReceiver();
    super.onPause();
  }

  @Override
  public void refreshContent() {
    super.refreshContent();
    if (listSection != null) {
      ShoppingListViews.updateSection(this, listSection, sortedLists());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and results without data are ignored for both request codes.
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    if (requestCode == 6548) {
      // A new list: the section is built again and scrolled to its end, where the list is.
      int index = container.indexOfChild(listSection);
      container.removeView(listSection);
      listSection = ShoppingListViews.createSection(this, sortedLists(), true);
      container.addView(listSection, Math.max(index, 0));
    } else if (requestCode == 55289) {
      // The list is looked up by the returned guid; a list missing from the cache opens nothing.
      ShoppingList2 list = ListCache.getList(UUID.fromString(data.getStringExtra("resultListGuid")));
      if (list != null) {
        // A list with no shares yet opens the contact picker; a list that already has shares opens
        // the shares screen.
        Class<?> target = ListShareRepository.getShares(list).size() == 0 ? Contacts.class : Shares.class;
        startActivity(new Intent(this, target).putExtra("extraShoppingListID", list.uuid.toString()));
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Landing is home: Back leaves the app instead of returning to home.
    finish();
  }
}
