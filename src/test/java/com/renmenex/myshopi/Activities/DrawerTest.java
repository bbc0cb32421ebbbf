/*
 * Opens each drawer entry and checks the class of the screen it starts, then turns the network off
 * and checks that Leaflets only shows the no-connection toast. fromDrawer opens the drawer, finds
 * the row by its text and follows the screen it opens. It is reused for every entry, and for Home
 * from the lists screen.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * fromDrawer sees only rows that exist as ListView children, and a ListView makes children only
 * for rows that fit on screen; the tall screen gives room for all the entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DrawerTest {

  /** Opens the drawer and taps its entry showing this text; returns the screen it opens. */
  static Activity fromDrawer(Activity screen, String entry) throws Exception {
    AppRun.openDrawer(screen);
    ListView drawer = (ListView) screen.findViewById(R.id.navigation_drawer);
    for (int i = 0; i < drawer.getChildCount(); i++) {
      View row = drawer.getChildAt(i);
      if (AppRun.texts(row).contains(entry)) {
        row.performClick();
        return AppRun.follow();
      }
    }
    throw new AssertionError("no drawer entry " + entry + " in " + AppRun.texts(drawer));
  }

  @Test
  public void eachDrawerEntryOpensItsScreen() throws Exception {
    // A phone with a camera (cashbacks, loyalty cards) and OpenGL ES 2 (store map).
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    ConfigurationInfo gl = new ConfigurationInfo();
    // The GLES version packs the major number in the upper 16 bits and the minor in the lower 16,
    // so 0x20000 reads as 2.0.
    gl.reqGlEsVersion = 0x20000;
    shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
        .setDeviceConfigurationInfo(gl);
    Activity home = AppRun.launchIn("Belgique (Français)");
    Object[][] entries = {
        {"Shopping lists", ShoppingLists.class},
        {"Cashbacks", com.renmenex.promo.Activities.List.class},
        {"Leaflets", com.renmenex.leaflets.Activities.Tab_Fragments.class},
        {"Printable coupons", com.renmenex.printableCoupons.Activities.List.class},
        {"Stores", com.renmenex.storelocator.activity.Map.class},
        {"Recipes", com.renmenex.recipes.activity.Recipes.class},
        {"Loyalty cards", com.renmenex.loyaltyCards.Activities.Cards.class},
        {"My account", com.renmenex.account.Activities.Master.class},
        {"Settings", com.renmenex.settings.Activities.List.class},
    };
    for (Object[] entry : entries) {
      // The entry text is the failure message, so a mismatch names the entry.
      assertEquals((String) entry[0], entry[1], fromDrawer(home, (String) entry[0]).getClass());
    }
    Activity lists = fromDrawer(home, "Shopping lists");
    // Home is reached from the lists screen rather than from the landing screen, where it would
    // lead back to the same place.
    assertEquals(Landing.class, fromDrawer(lists, "Home").getClass());

    // Offline, the entries that need the network only say so.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    // Drops the intents already recorded, so a null from nextStarted below means the Leaflets tap
    // started nothing.
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // what the screens opened by themselves
    AppRun.openDrawer(lists);
    AppRun.tapText(lists, "Leaflets");
    assertNull(AppRun.nextStarted());
    // The toast must hold the app's noActiveConnection text.
    assertEquals(lists.getString(R.string.noActiveConnection), ShadowToast.getTextOfLatestToast());
  }
}
