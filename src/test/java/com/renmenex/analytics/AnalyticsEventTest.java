/*
 * Checks that analytics events reach the stub statistics service and leave the local
 * AzureAnalytics table. A launch from a notification intent carrying a beacon extra must produce
 * one CocaCola_Beacons event. Building a list of two products must produce two ListItemAddedToList
 * events. Each phase polls the stub's received events and the table together, since an event
 * counts as delivered only once it has arrived and the table is empty.
 */
package com.renmenex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.renmenex.analytics.DataAccess.DA_AzureAnalytics;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.Activities.SplashScreen;
import com.renmenex.stubserver.AnalyticsService;
import com.renmenex.sync.SyncTest;
import com.renmenex.testing.AppRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {

  /**
   * Opening the app from a beacon notification records the click, sends it to the statistics service, removes it;
   * on this phone without a camera, so do two products added to a list.
   */
  @Test
  public void beaconClickAndAddedProductsAreRecordedSentAndRemoved() throws Exception {
    AppRun.launchIn("Belgique (Français)");
    // The "CocaColaBeacons" extra on the splash intent marks this launch as a beacon notification
    // click; its value comes back as the event's ParamValue.
    Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
        .putExtra("CocaColaBeacons", "store-42");
    Activity home = AppRun.followFrom(AppRun.start(fromNotification));
    assertEquals(Landing.class, home.getClass());

    JSONObject event = null;
    // Polls every 50 ms, at most 100 times (about 5 s), until a beacon event has arrived and the
    // table is empty; the inner loop keeps the last matching event.
    for (int i = 0; i < 100 && (event == null || !DA_AzureAnalytics.getAzureAnalytics().isEmpty()); i++) {
      Thread.sleep(50);
      for (JSONObject e : AnalyticsService.received()) {
        if (e.getString("EventName").equals("CocaCola_Beacons")) {
          event = e;
        }
      }
    }
    assertNotNull("the server received no beacon click", event);
    assertEquals("CocaCola_Beacons_Notif_Click", event.getString("ParamName"));
    assertEquals("store-42", event.getString("ParamValue"));
    assertEquals("1", event.getString("ZoneID"));
    assertTrue(event.getString("Date").startsWith("/Date("));
    assertTrue("sent events stay in the AzureAnalytics table", DA_AzureAnalytics.getAzureAnalytics().isEmpty());

    SyncTest.newList(home, "Weekend", "Milk", "Butter");
    int added = 0;
    for (int i = 0; i < 100 && (added < 2 || !DA_AzureAnalytics.getAzureAnalytics().isEmpty()); i++) {
      Thread.sleep(50);
      // Recounted from zero on each pass because received() is read in full every time; carrying
      // the count over would add the same events twice.
      added = 0;
      for (JSONObject e : AnalyticsService.received()) {
        added += e.optString("EventName").equals("ListItemAddedToList") ? 1 : 0;
      }
    }
    assertEquals(2, added);
    assertTrue("added products stay in the AzureAnalytics table", DA_AzureAnalytics.getAzureAnalytics().isEmpty());
  }
}
