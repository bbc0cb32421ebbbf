/*
 * Checks the retailer filter of the store map. With three stores shown around Namur, the filter
 * screen's grid is tapped on Green Grocer; back on the map, the search field holds that name and
 * only its store's marker remains.
 */
package com.renmenex.storelocator.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreFilterTest {

  @Test
  public void filtersTheStoresByRetailer() throws Exception {
    Map map = StoresAroundTest.openAt("Belgique (Français)", 50.4660, 4.8670);
    StoresAroundTest.markers(map, 3);
    map.findViewById(R.id.bt_Filter).performClick();
    Retailers retailers = (Retailers) AppRun.follow();
    // The grid fills after the screen starts, so this waits up to about 5 s for its first cell
    // before looking for the retailer.
    for (int i = 0; i < 100 && retailers.gridView.getChildCount() == 0; i++) {
      Thread.sleep(50);
      AppRun.idle();
    }
    for (View v : AppRun.views(retailers.gridView)) {
      if (v.getTag() instanceof ViewHolder && ((ViewHolder) v.getTag()).item.name.equals("Green Grocer")) {
        v.performClick();
        break;
      }
    }
    AppRun.returnTo(map, retailers);
    assertEquals("Green Grocer", map.searchField.getText().toString());
    assertEquals("[Green Grocer: Avenue Jean Materne 150 - 5100 Namur]", StoresAroundTest.markers(map, 1).toString());
  }
}
