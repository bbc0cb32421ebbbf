package com.renmenex.myshopi.Imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import java.net.URLEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportLinksTest {

  /** The user opens the link: the screen the system picks for it (the splash), and the screen it leads to. */
  static Activity open(String link) throws Exception {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    view.setClassName(RuntimeEnvironment.getApplication(),
        RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
    return AppRun.followFrom(AppRun.start(view));
  }

  @Test
  public void linksImportOnlyWhatTheyCarry() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    AppRun.launchIn("Belgique (Français)"); // the home loads the cashbacks

    // A mail payload: a catalogue product; a product the sender made (kept, under its aisle); a broken id; a short record.
    String payload = "0!&4d6a20b6-aeaf-5c8b-be73-f8c700c06faa!&2!&!&0!&0"
        + "@&1!&7c1e0000-0000-4000-8000-00000000beef;&Birthday candles;&2e65cb39-bdec-5942-8c1c-6415a895bbad!&1!&!&0!&0"
        + "@&0!&not-a-guid!&1!&!&0!&0@&0!&4d6a20b6-aeaf-5c8b-be73-f8c700c06faa!&1";
    Activity imports = open("http://shop-import.example/" + URLEncoder.encode(payload, "UTF-8").replace("+", "%20"));
    assertEquals(Import_Email_Activity.class, imports.getClass());
    String shown = AppRun.texts(imports.getWindow().getDecorView());
    assertTrue(shown, shown.startsWith("2 products\nMilk (") && shown.contains("\nBirthday candles ("));

    // A cashback link adds its promotion; one for a promotion unknown here has nothing to import.
    imports = open("myshopipromo://addpromotolist?guid=a1000000-0000-4000-8000-000000000001");
    assertEquals(Import_Promo_Activity.class, imports.getClass());
    shown = AppRun.texts(imports.getWindow().getDecorView());
    assertTrue(shown, shown.startsWith("1 product\nCoffee Gold"));
    imports = open("myshopipromo://addpromotolist?guid=a1000000-0000-4000-8000-0000000000ff");
    assertTrue(AppRun.texts(imports.getWindow().getDecorView()).startsWith("Nothing to import"));
    assertFalse(imports.findViewById(R.id.bt_Import).isEnabled());
  }
}
