/*
 * Goes from the Dutch Belgian home to the settings and checks that the technical screen reports
 * the sync service and the Internet as connected. It then switches to the United States and shows
 * that turning off Show the scanner removes Scan a barcode from the menu of a list that had it.
 */
package com.renmenex.settings.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  @Test
  public void hidingTheScannerInTheSettingsTakesItOffTheListScreen() throws Exception {
    // The device is given a camera before launch, so the scanner entry is checked with a camera
    // present.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    // A Belgian user picks the United States: the lists are home, with the US drawer.
    Activity settings = AppRun.openFromDrawer(AppRun.launchIn("België (Nederlands)"), "Settings");
    // The sync details: the sync server and the Internet (its setting points here) answer.
    settings.findViewById(R.id.textView_Technical).performClick();
    Activity technical = AppRun.follow();
    TextView server = technical.findViewById(R.id.textView_SynchronizationService);
    // The status fills in later, so the main looper is run up to 100 times until the text is no
    // longer empty.
    for (int i = 0; i < 100 && server.getText().length() == 0; i++) {
      AppRun.idle();
    }
    assertEquals(technical.getString(R.string.Connected), server.getText().toString());
    assertEquals(technical.getString(R.string.Connected),
        ((TextView) technical.findViewById(R.id.textView_Internet)).getText().toString());
    technical.finish();
    AppRun.returnTo(settings, technical);
    settings.findViewById(R.id.textView_Language).performClick();
    Activity lists = AppRun.followFrom(AppRun.clickListItem(AppRun.follow(), "United States"));
    assertEquals(ShoppingLists.class, lists.getClass());
    AppRun.openDrawer(lists);
    String drawer = AppRun.texts(lists.findViewById(R.id.navigation_drawer)); // Cashbacks with its badge
    // Only the two ends are matched, because the Cashbacks badge's text can sit after Cashbacks.
    assertTrue(drawer, drawer.startsWith("My lists\nCashbacks\n") && drawer.endsWith("\nStores\nRecipes\nLoyalty cards\nMy account\nSettings\n"));
    AppRun.clickMenu(lists, "New list");
    Activity create = AppRun.follow();
    ((EditText) create.findViewById(R.id.editText)).setText("Weekly");
    create.findViewById(R.id.bt_Positive).performClick();
    AppRun.returnTo(lists, create);
    AppRun.tapText(lists, "Weekly");
    Activity list = AppRun.follow();
    // The same check as at the end, made before the setting changes so that the two runs differ
    // only by it.
    assertTrue(AppRun.menuTitles(list).contains("Scan a barcode"));
    AppRun.returnTo(lists, list);

    settings = AppRun.openFromDrawer(lists, "Settings");
    // List here is this package's settings screen class, not java.util.List.
    assertEquals(List.class, settings.getClass());
    AppRun.tapText(settings, "Show the scanner");
    settings.onBackPressed();
    // The back press starts a lists screen, which follow picks up.
    lists = AppRun.follow();
    AppRun.tapText(lists, "Weekly");
    list = AppRun.follow();
    assertFalse(AppRun.menuTitles(list).contains("Scan a barcode"));
  }
}
