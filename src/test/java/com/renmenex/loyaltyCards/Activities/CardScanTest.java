/*
 * Adds a Freshmart loyalty card from a scan whose format the brand does not take, then edits its
 * number by hand. The first scan of such a code is refused with a retry dialog and no card is
 * stored. Scanning the same code again is accepted once the number is confirmed. A hand-edited
 * number is refused the same way, and the stored barcode is kept.
 */
package com.renmenex.loyaltyCards.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.google.zxing_ics.client.android.CaptureActivity;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardScanTest {

  @Test
  public void aCodeOfAFormatTheBrandDoesNotTakeIsRefusedUntilScannedAgain() throws Exception {
    // The camera feature is turned on so the app offers scanning.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity home = AppRun.launchIn("Belgique (Français)");
    Cards cards = (Cards) AppRun.openFromDrawer(home, "Loyalty cards");
    // Opening the cards screen also starts its tutorial, which is closed here.
    AppRun.follow().finish(); // the tutorial
    AppRun.clickMenu(cards, "Add a card");
    AppRun.tapText(AppRun.follow(), "Freshmart");
    Activity create2 = AppRun.follow();

    // Freshmart cards are EAN-13: a CODE_128 code is refused the first time, taken when scanned again.
    scan(create2, "FM-778899", "CODE_128");
    assertEquals("The scan failed. Please retry.", AppRun.texts(AppRun.dialog().getWindow().getDecorView()).split("\n")[0]);
    AppRun.clickDialog("OK");
    // The refused scan adds nothing to the card cache.
    assertEquals(0, CardCache.getCards().size());
    scan(create2, "FM-778899", "CODE_128");
    AppRun.clickDialog("Yes, correct");
    cards = (Cards) AppRun.follow();
    assertEquals("FM-778899", CardCache.getCards().get(0).barcode);

    // The number edited by hand is checked the same way: refused, the card keeps its number.
    AppRun.longPressText(cards, "Freshmart", null);
    // Edit mode, entered by the long press, shows an edit icon on each row; row 0 is the only
    // card.
    cards.dragListView.getChildAt(0).findViewById(R.id.imageView_Edit).performClick();
    Activity edit = AppRun.follow();
    AppRun.typeInto(edit, R.id.editText_Num, "123");
    edit.findViewById(R.id.bt_Positive).performClick();
    AppRun.clickDialog("OK");
    assertEquals("FM-778899", CardCache.getCards().get(0).barcode);
  }

  /** The camera reads a code for the screen. */
  private static void scan(Activity create2, String code, String format) throws Exception {
    create2.findViewById(R.id.bt_Scan).performClick();
    Activity camera = AppRun.follow();
    // Delivers the code and its format as the camera's result; returnTo then goes back to the
    // create screen holding it.
    CaptureActivity.scan(code, format);
    AppRun.returnTo(create2, camera);
  }
}
