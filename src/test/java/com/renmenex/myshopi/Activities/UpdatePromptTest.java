/*
 * Checks that launching in France on a phone with a camera shows a dialog offering a newer
 * version, and that the dialog's Download button starts a VIEW intent.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

  @Test
  public void offersTheNewerVersionTheServerRecommends() throws Exception {
    // A phone with a camera: the promotions, and with them the version check, are on.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity home = AppRun.launchIn("France");
    // The dialog text must hold both the title and the French message.
    String shown = AppRun.texts(AppRun.awaitDialog().getWindow().getDecorView());
    assertTrue(shown, shown.contains("Update available") && shown.contains("Une nouvelle version de myShopi est disponible."));
    AppRun.clickDialog("Download");
    Intent store = AppRun.nextStarted();
    // Only the intent's action is checked, not its target.
    assertEquals(Intent.ACTION_VIEW, store.getAction());
  }
}
