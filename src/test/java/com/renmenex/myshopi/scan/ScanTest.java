package com.renmenex.myshopi.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import com.google.zxing_ics.client.android.CaptureActivity;
import com.renmenex.myshopi.Activities.Infos;
import com.renmenex.myshopi.R;
import com.renmenex.stubserver.DeviceService;
import com.renmenex.testing.AppRun;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

  /** Launches the app, creates a list with this name and opens it. */
  static Activity openNewList(String name) throws Exception {
    Activity lists = AppRun.launchIn("France");
    AppRun.clickMenu(lists, "New list");
    Activity create = AppRun.follow();
    ((EditText) create.findViewById(R.id.editText)).setText(name);
    create.findViewById(R.id.bt_Positive).performClick();
    AppRun.returnTo(lists, create);
    AppRun.tapText(lists, name);
    return AppRun.follow();
  }

  /** Taps the list's scan action and puts the code in front of the camera; back on the list with its result. */
  static void scan(Activity list, String code) throws Exception {
    AppRun.clickMenu(list, "Scan a barcode");
    Activity capture = AppRun.follow();
    CaptureActivity.scan(code, "EAN_13");
    AppRun.idle();
    AppRun.returnTo(list, capture);
  }

  /** Waits (up to 10 s) until the screen shows the text, or the app asks with a dialog; returns what it shows. */
  static String awaitShown(Activity activity, String text) throws Exception {
    String shown = "";
    for (int i = 0; i < 100 && !shown.contains(text); i++) {
      Thread.sleep(100);
      AppRun.idle();
      shown = AppRun.texts(activity.getWindow().getDecorView());
      if (AppRun.dialog() instanceof AlertDialog && !(AppRun.dialog() instanceof ProgressDialog) && AppRun.dialog().isShowing()) {
        shown += AppRun.texts(AppRun.dialog().getWindow().getDecorView());
      }
    }
    return shown;
  }

  @Test
  public void scannedProductsAreAddedAndAnUnknownOneIsOfferedForCreation() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity list = openNewList("Weekly");

    // Known to the server: looked up, kept, added.
    scan(list, "5410000000012");
    String shown = awaitShown(list, "Sparkling water");
    assertTrue(shown, shown.contains("DRINKS\nSparkling water\n"));
    // Known now to the app: added without asking the server.
    scan(list, "5410000000012");
    assertEquals(Arrays.asList("5410000000012"), DeviceService.lookups());

    scan(list, "5410000000999");
    shown = awaitShown(list, "This barcode is unknown");
    assertTrue(shown, shown.contains("Do you want"));
    AppRun.clickDialog("Save");
    Activity infos = AppRun.follow();
    assertEquals(Infos.class, infos.getClass());
    assertEquals("5410000000999", infos.getIntent().getStringExtra("extra_ean"));
    assertEquals(Arrays.asList("5410000000012", "5410000000999"), DeviceService.lookups());
  }
}
