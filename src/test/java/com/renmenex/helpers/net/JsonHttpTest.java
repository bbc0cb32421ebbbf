package com.renmenex.helpers.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpTest {

  /** The lists screen posts the app's version to the version service and shows the newer version it answers. */
  @Test
  public void versionCheckPostsAndShowsTheAnswer() throws Exception {
    // A phone with a camera: the promo features (and this check) need one.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity lists = AppRun.launchIn("France");
    assertEquals(ShoppingLists.class, lists.getClass());
    AlertDialog update = null;
    for (int i = 0; i < 100 && update == null; i++) {
      AppRun.idle();
      for (Dialog d : ShadowDialog.getShownDialogs()) {
        if (d instanceof AlertDialog && "Update available".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
          update = (AlertDialog) d;
        }
      }
    }
    assertNotNull("no update dialog", update);
    assertEquals("Une nouvelle version de myShopi est disponible.", shadowOf(update).getMessage().toString());
  }
}
