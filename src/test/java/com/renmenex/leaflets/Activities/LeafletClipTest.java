/*
 * Clips the shown leaflet page with the "Knip" menu and checks that the clip lands in a new list
 * named after the retailer. It then opens that list from the landing screen, and the clip from the
 * list. The clip row shows "Promo Freshmart" with a "Valid until" date, and the clip screen shows
 * the clipped image as a bitmap.
 */
package com.renmenex.leaflets.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafletClipTest {

  @Test
  public void clipsAPageIntoAListAndOpensItFromTheList() throws Exception {
    Activity landing = AppRun.launchIn("Belgique (Français)");
    AppRun.tapText(landing, "Freshmart");
    Viewer viewer = (Viewer) AppRun.follow();
    // The clip is taken from the page on screen, so the test first waits for that page's image to
    // load.
    LeafletReaderTest.shownPage(viewer);
    AppRun.clickMenu(viewer, "Knip");
    AppRun.clickMenu(viewer, "OK");
    // No list yet: one is made for the retailer, holding the clip.
    assertEquals(1, ListCache.getLists().size());
    assertEquals("Freshmart", ListCache.getLists().get(0).name);

    landing = AppRun.returnTo(landing, viewer);
    for (View v : AppRun.views(landing.getWindow().getDecorView())) {
      // The list cell on the landing screen is the clickable view holding a sync-status icon; the
      // first such cell is the only list.
      if (v.findViewById(R.id.imageView_SyncStatus) != null && v.hasOnClickListeners()) {
        v.performClick();
        break;
      }
    }
    Activity list = AppRun.follow();
    String items = AppRun.texts(list.getWindow().getDecorView());
    assertTrue(items, items.contains("Promo Freshmart\nValid until "));
    AppRun.tapText(list, "Promo Freshmart");
    Activity clip = AppRun.follow();
    assertEquals(KnippedLeaflet.class, clip.getClass());
    assertNotNull(((BitmapDrawable) ((ImageView) clip.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    assertTrue(AppRun.texts(clip.getWindow().getDecorView()).startsWith("Valid until "));
  }
}
