/*
 * Runs the loyalty cards screen end to end: it adds a card for a listed brand and one for a shop
 * named by hand, opens a card's barcode, then drags and deletes a card in edit mode. Each card is
 * added by scanAndConfirm, which drives the scan screen and the confirm dialog and returns the
 * cards screen it lands on. Later steps use that returned screen, since cards is reassigned after
 * each add.
 */
package com.renmenex.loyaltyCards.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import com.google.zxing_ics.client.android.CaptureActivity;
import com.renmenex.loyaltyCards.DataAccess.DA_Card;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

  @Test
  public void addsCardsShowsTheBarcodeReordersAndDeletes() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity home = AppRun.launchIn("Belgique (Français)");
    AppRun.openDrawer(home);
    AppRun.tapText(home, "Loyalty cards");
    Cards cards = (Cards) AppRun.follow();
    Activity tutorial = AppRun.follow();
    // The tutorial has two steps, each closed by its positive button.
    tutorial.findViewById(R.id.bt_Positive).performClick();
    tutorial.findViewById(R.id.bt_Positive).performClick();

    // A card of a brand of the products database, then one of another shop, named by the user.
    AppRun.clickMenu(cards, "Add a card");
    AppRun.tapText(AppRun.follow(), "Freshmart");
    cards = scanAndConfirm(AppRun.follow(), "5412345678908", "EAN_13");
    AppRun.clickMenu(cards, "Add a card");
    AppRun.tapText(AppRun.follow(), "Other retailer");
    Activity create2 = AppRun.follow();
    AppRun.typeInto(create2, R.id.editText_Name, "Corner Market");
    cards = scanAndConfirm(create2, "CM-2024-77", "CODE_128");
    String shown = AppRun.texts(cards.getWindow().getDecorView());
    // Both names must be shown, with the first card added above the second.
    assertTrue(shown, shown.indexOf("Freshmart") >= 0 && shown.indexOf("Freshmart") < shown.indexOf("Corner Market"));

    // The barcode, drawn by zxing, after the warning.
    AppRun.tapText(cards, "Corner Market");
    Activity warning = AppRun.follow();
    warning.findViewById(R.id.bt_Positive).performClick();
    Activity barcode = AppRun.follow();
    // Animations are run to the end so the barcode image is in place before it is read.
    AppRun.playAnimations(barcode);
    Bitmap drawn = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.imageView_Barcode)).getDrawable()).getBitmap();
    // Counts colour changes along the middle pixel row, one per boundary between a bar and a gap:
    // white-black-white-black over four pixels gives 3. More than 20 shows a real barcode was
    // drawn, not a blank or solid image.
    int bars = 0;
    for (int x = 1; x < drawn.getWidth(); x++) {
      bars += drawn.getPixel(x, drawn.getHeight() / 2) != drawn.getPixel(x - 1, drawn.getHeight() / 2) ? 1 : 0;
    }
    assertTrue("edges between bars: " + bars, bars > 20);
    assertTrue(AppRun.texts(barcode.getWindow().getDecorView()).contains("CM-2024-77"));

    // Edit mode: Freshmart dragged below Corner Market, then deleted.
    AppRun.longPressText(cards, "Freshmart", null);
    // Moves row 0 (Freshmart) to position 1, below Corner Market.
    AppRun.dragRow(cards.dragListView, 0, 1);
    View freshmartRow = cards.dragListView.getChildAt(1);
    assertTrue(AppRun.texts(freshmartRow).contains("Freshmart"));
    freshmartRow.findViewById(R.id.imageView_Delete).performClick();
    AppRun.clickDialog("Delete");
    // OK leaves edit mode; the screen must then show only Corner Market.
    AppRun.clickMenu(cards, "OK");
    shown = AppRun.texts(cards.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Corner Market") && !shown.contains("Freshmart"));
    // The stored cards are read from DA_Card after a 300 ms pause, which gives the deletion that
    // long to reach storage.
    Thread.sleep(300);
    assertEquals(1, DA_Card.getCards().size());
  }

  /** The camera reads the code; the user confirms the number; the app goes back to the cards. */
  private static Cards scanAndConfirm(Activity create2, String code, String format) throws Exception {
    create2.findViewById(R.id.bt_Scan).performClick();
    Activity camera = AppRun.follow();
    CaptureActivity.scan(code, format);
    AppRun.returnTo(create2, camera);
    AppRun.clickDialog("Yes, correct");
    return (Cards) AppRun.follow();
  }
}
