/*
 * Checks that a store's Route entry starts a view intent for a route from the user's simulated
 * location to the store's address.
 */
package com.renmenex.storelocator.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreRouteTest {

  @Test
  public void givesTheRouteFromTheUserToTheStore() throws Exception {
    Details details = StoreDetailsTest.openStore("Rue de Fer 40 - 5000 Namur");
    AppRun.tapText(details, "Route");
    Intent route = AppRun.nextStarted();
    assertEquals(Intent.ACTION_VIEW, route.getAction());
    // saddr is the location openAt simulated (50.4660, 4.8670); daddr is the marker's snippet,
    // URL-encoded with spaces as %20.
    assertEquals("http://maps.google.com/maps?f=d&source=s_d&saddr=50.466,4.867&daddr=Rue%20de%20Fer%2040%20-%205000%20Namur",
        route.getDataString());
  }
}
