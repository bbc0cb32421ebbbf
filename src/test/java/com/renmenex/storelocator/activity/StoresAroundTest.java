/*
 * Opens the store locator at a simulated location and reads the markers it shows; the other store
 * locator tests use openAt and markers too. The test itself checks that around Namur station the
 * three nearby stores are shown, in sorted order.
 */
package com.renmenex.storelocator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renmenex.testing.AppRun;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresAroundTest {

  @Test
  public void showsTheStoresAroundTheUser() throws Exception {
    Map map = openAt("Belgique (Français)", 50.4660, 4.8670);
    assertEquals("[Freshmart: Place de la Station 12 - 5000 Namur, Green Grocer: Avenue Jean Materne 150 - 5100 Namur, "
        + "Quickshop: Rue de Fer 40 - 5000 Namur]", markers(map, 3).toString());
  }

  /** From the start in this country: the store locator from the drawer, the device then giving this location. */
  static Map openAt(String country, double latitude, double longitude) throws Exception {
    Activity landing = AppRun.launchIn(country);
    AppRun.openDrawer(landing);
    AppRun.tapText(landing, "Stores");
    Map map = (Map) AppRun.follow();
    // A network fix stamped with the current time, handed to the map's LocationManager through its
    // Robolectric shadow.
    Location here = new Location(LocationManager.NETWORK_PROVIDER);
    here.setLatitude(latitude);
    here.setLongitude(longitude);
    here.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    AppRun.idle();
    return map;
  }

  /** The markers in the area the map shows (title: snippet), sorted, once this many are there (up to 5 s). */
  public static List<String> markers(Map map, int count) throws Exception {
    List<String> out = new ArrayList<>();
    // The list is rebuilt from scratch each round until exactly count markers lie in the bounds.
    // After 100 rounds of about 50 ms it returns whatever it found, so the caller's equality check
    // shows the difference.
    for (int i = 0; i < 100 && out.size() != count; i++) {
      Thread.sleep(50);
      AppRun.idle();
      out.clear();
      LatLngBounds shown = map.googleMap.g().a().e;
      for (com.google.android.gms.maps.model.d marker : map.googleMap.getMarkers()) {
        LatLng at = marker.getPosition();
        // All four edges are inclusive, so a marker on the border counts.
        if (at.latitude >= shown.southwest.latitude && at.latitude <= shown.northeast.latitude
            && at.longitude >= shown.southwest.longitude && at.longitude <= shown.northeast.longitude) {
          out.add(marker.getTitle() + ": " + marker.getSnippet());
        }
      }
    }
    // Sorting makes the result independent of the order the markers were added, e.g. Freshmart,
    // then Green Grocer, then Quickshop.
    Collections.sort(out);
    return out;
  }
}
