/*
 * Checks that a promotion link, opened on a device whose camera feature was never turned on, leads
 * back to the home screen and not to a promotion import screen.
 */
package com.renmenex.myshopi.Imports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportLinksPromotionsOffTest {

  @Test
  public void aPromotionLinkOpensTheHomeWhenPromotionsAreOff() throws Exception {
    // A device without a camera has no promotions.
    Activity home = AppRun.launchIn("Belgique (Français)");
    // open resolves the activity the system picks for the link and follows the screen it starts.
    Activity opened = ImportLinksTest.open("myshopipromo://addpromotolist?guid=a1000000-0000-4000-8000-000000000001");
    assertEquals(home.getClass(), opened.getClass());
  }
}
