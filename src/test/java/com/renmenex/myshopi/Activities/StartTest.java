/*
 * Checks a first launch on a phone with a camera. The language screen comes first, and choosing
 * Belgian French opens the Landing home. After pending work has run, the home must show its list
 * section, the leaflet areas and the cashbacks.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void freshInstallChoosesLanguageThenOpensTheBelgianHomeWithItsSections() throws Exception {
    // A phone with a camera: the home then shows the cashbacks.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    Activity language = AppRun.launch();
    assertEquals(Language.class, language.getClass());
    // Picking the language starts the next screen, which must be the home.
    Activity home = AppRun.followFrom(AppRun.clickListItem(language, "Belgique (Français)"));
    assertEquals(Landing.class, home.getClass());
    // Lets pending work run before the text is read, so the sections from the servers have a
    // chance to appear.
    AppRun.idle();
    String shown = AppRun.texts(home.getWindow().getDecorView());
    System.out.println(shown);
    assertTrue(shown, shown.contains("My lists") && shown.contains("Create my list"));
    // The leaflet areas of the leaflets server, and the cashbacks of the promotions server.
    assertTrue(shown, shown.contains("This week") && shown.contains("Freshmart") && shown.contains("Fresh and local"));
    assertTrue(shown, shown.contains("Cashbacks") && shown.contains("Coffee Gold"));
  }
}
