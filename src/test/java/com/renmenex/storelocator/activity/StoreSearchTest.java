/*
 * Checks the map's search field: typing part of a town or retailer name lists suggestions, and
 * tapping one leaves only the matching stores' markers. Geocoder is shadowed to fail at once, so
 * the town search never waits on it.
 */
package com.renmenex.storelocator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import com.renmenex.testing.AppRun;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreSearchTest.NoGeocoderService.class)
public class StoreSearchTest {

  /** The device has no geocoding service (Robolectric's would wait 15 s for one): the app then asks the web service. */
  @Implements(Geocoder.class)
  public static class NoGeocoderService {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
      // Thrown on every call, whatever name or result count is asked for.
      throw new IOException("Service not Available");
    }
  }

  @Test
  public void searchesATownThenARetailerWithSuggestions() throws Exception {
    Map map = StoresAroundTest.openAt("Belgique (Français)", 50.4660, 4.8670);
    StoresAroundTest.markers(map, 3);

    assertEquals("Leuven\n", suggestions(map, "Leu"));
    AppRun.tapText(map, "Leuven");
    assertEquals("[Freshmart: Bondgenotenlaan 80 - 3000 Leuven, Quickshop: Martelarenplein 5 - 3000 Leuven]",
        StoresAroundTest.markers(map, 2).toString());

    // A retailer prefix lists the retailer itself first, then each of its stores by name.
    assertEquals("Quickshop\nQuickshop Namur Centre\nQuickshop Leuven Station\n", suggestions(map, "Quick"));
    AppRun.tapText(map, "Quickshop");
    assertEquals("[Quickshop: Martelarenplein 5 - 3000 Leuven]", StoresAroundTest.markers(map, 1).toString());
  }

  /** Types the text in the search field; the suggestions listed (up to 5 s). */
  static String suggestions(Map map, String text) throws Exception {
    map.searchField.setText(text);
    // Each round advances the main looper's clock by 50 ms and also sleeps 50 ms for worker
    // threads, for up to 100 rounds.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
      // The field must still hold the typed text, so a list shown after the app changed the field
      // does not count.
      if (map.resultsList.isShown() && map.resultsList.getChildCount() > 0
          && text.equals(map.searchField.getText().toString())) {
        return AppRun.texts(map.resultsList);
      }
    }
    throw new AssertionError("no suggestions for " + text);
  }
}
