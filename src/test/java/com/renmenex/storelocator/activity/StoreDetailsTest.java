/*
 * Checks a store's details screen, opened from a marker's info window. It shows the address,
 * phone, route entry, weekly hours and the retailer's leaflets, marks today's day in green and
 * opens a leaflet by its id. openStore is also used by StoreRouteTest to reach one store by the
 * snippet its marker shows.
 */
package com.renmenex.storelocator.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.model.d;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailsTest {

  @Test
  public void opensAStoreWithItsHoursAndLeaflets() throws Exception {
    Details details = openStore("Place de la Station 12 - 5000 Namur");
    assertEquals("Freshmart Namur Gare\nPlace de la Station 12\n5000 Namur\nPhone: 081 22 33 44\nRoute\nOpening hours\n"
        + "Monday\n08:00 - 20:00\nTuesday\n08:00 - 20:00\nWednesday\n08:00 - 20:00\nThursday\n08:00 - 20:00\n"
        + "Friday\n08:00 - 21:00\nSaturday\n08:00 - 20:00\nSunday\n09:00 - 13:00\nLeaflets from Freshmart\n",
        AppRun.texts(details.findViewById(R.id.linearLayout)));
    // Today marked.
    int[] days = {R.id.textView_sunday, R.id.textView_monday, R.id.textView_tuesday, R.id.textView_wednesday,
        R.id.textView_thursday, R.id.textView_friday, R.id.textView_saturday};
    // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting one indexes this
    // Sunday-first array; on a Wednesday (4) it picks days[3], textView_wednesday.
    TextView today = (TextView) details.findViewById(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
    assertEquals(details.getResources().getColor(R.color.green), today.getCurrentTextColor());
    // The retailer's leaflets open in the viewer.
    details.findViewById(R.id.imageView_Folder1).performClick();
    assertEquals("a1c2e3f4-0001-4a5b-8c7d-9e0f1a2b3c01", AppRun.nextStarted().getStringExtra("extraLeafletGuid"));
    assertEquals(View.INVISIBLE, details.findViewById(R.id.imageView_Folder3).getVisibility());
  }

  /** From the start in France (no leaflets on its home), at a place in Namur: the store whose marker reads so. */
  static Details openStore(String snippet) throws Exception {
    Map map = StoresAroundTest.openAt("France", 50.4660, 4.8670);
    // Waits for the three Namur markers, so the loop below can find the one with the snippet.
    StoresAroundTest.markers(map, 3);
    for (d marker : map.googleMap.getMarkers()) {
      if (marker.getSnippet().equals(snippet)) {
        map.googleMap.clickInfoWindow(marker);
        break;
      }
    }
    Details details = (Details) AppRun.follow();
    // Polls while the progress bar is visible, up to 100 rounds of 50 ms plus idle (about 5 s);
    // after that it returns anyway and leaves the caller's assertions to fail.
    for (int i = 0; i < 100 && details.progressBar.getVisibility() == View.VISIBLE; i++) {
      Thread.sleep(50);
      AppRun.idle();
    }
    return details;
  }
}
