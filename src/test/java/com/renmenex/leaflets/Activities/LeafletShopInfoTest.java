/*
 * Taps "Find a shop near you" on the viewer's info page and checks that the store locator opens
 * with the retailer's name in its search field and markers for its two stores.
 */
package com.renmenex.leaflets.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.storelocator.activity.Map;
import com.renmenex.storelocator.activity.StoresAroundTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafletShopInfoTest {

  @Test
  public void opensTheStoreLocatorFromTheInfoPage() throws Exception {
    Activity landing = AppRun.launchIn("Belgique (Français)");
    AppRun.tapText(landing, "Freshmart");
    Viewer viewer = (Viewer) AppRun.follow();
    // Item 4 is the info page that follows the leaflet's four pages.
    viewer.pager.setCurrentItem(4, false);
    AppRun.tapText(viewer, "Find a shop near you");
    Activity map = AppRun.follow();
    assertEquals("Freshmart", ((EditText) map.findViewById(R.id.editText)).getText().toString());
    // The retailer's stores in the area shown.
    assertEquals("[Freshmart: Bondgenotenlaan 80 - 3000 Leuven, Freshmart: Place de la Station 12 - 5000 Namur]",
        StoresAroundTest.markers((Map) map, 2).toString());
  }
}
