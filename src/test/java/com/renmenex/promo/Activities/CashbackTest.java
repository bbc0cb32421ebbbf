package com.renmenex.promo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import com.google.zxing_ics.client.android.CaptureActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.stubserver.PromoService;
import com.renmenex.testing.AppRun;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CashbackTest {

  static final String COFFEE = "a1000000-0000-4000-8000-000000000001";

  @Test
  public void browsesTakesPartSendsTheReceiptAndSeesThePromoUsed() throws Exception {
    Activity list = openPromotions();
    String shown = AppRun.texts(list.getWindow().getDecorView());
    assertTrue(shown.contains("Sunny orange juice"));
    assertTrue("other zones' and ended promotions are not listed", !shown.contains("Croissants") && !shown.contains("Old cheese"));
    // The partner bank's banner opens its offer in the browser; a TV promotion has its mark; an mCoupon opens its own details.
    for (View v : AppRun.views(list.getWindow().getDecorView())) {
      if ("Partner bank offer".contentEquals(String.valueOf(v.getContentDescription()))) {
        v.performClick();
      }
    }
    assertEquals("http://partnerbank.example/fr-be/smartphone", AppRun.nextStarted().getDataString());
    assertEquals(View.VISIBLE, rowOf(list, "Coffee Gold").findViewById(R.id.imageView_TV).getVisibility());
    View couponRow = rowOf(list, "Breakfast coupon");
    assertTrue(AppRun.texts(couponRow).contains("chez les magasins Freshmart et Corner Market"));
    couponRow.performClick();
    Activity coupon = AppRun.follow();
    assertEquals(com.renmenex.promo.mCoupon.Activities.Details.class, coupon.getClass());
    AppRun.returnTo(list, coupon);

    Activity details = openPromo(list, "Coffee Gold");
    AppRun.tapText(details, "Add to my list");
    // No list yet: the list picker opens the new list screen at once.
    Activity select = AppRun.follow();
    Activity create = AppRun.follow();
    AppRun.tapText(create, create.getString(R.string.other));
    ((EditText) create.findViewById(R.id.editText)).setText("Weekend");
    AppRun.tapText(create, create.getString(R.string.create));
    AppRun.returnTo(select, create);
    AppRun.returnTo(details, select);
    assertEquals("The promotion Coffee Gold is added to your list.", ShadowToast.getTextOfLatestToast());

    // The slogan opens the full text and its extra information, whose Repay me opens the steps: the scan comes first.
    AppRun.tapText(details, "1,50 EUR back on Coffee Gold 250 g");
    Activity full = AppRun.follow();
    assertTrue(AppRun.texts(full.getWindow().getDecorView()).contains("GOOD TO KNOW\nOne cashback per household."));
    AppRun.tapText(full, "Repay me 1,50 EUR");
    Activity steps = AppRun.follow();
    assertEquals("Valid product", scan(steps, "5400000000024"));
    Activity finalize = request(steps, bank -> bankNumber(bank, "539", "0075470", "34"));

    JSONObject sent = PromoService.requests.get(0);
    assertEquals(COFFEE, sent.getString("PromotionID"));
    assertEquals("5400000000024", sent.getString("EAN"));
    assertEquals("BE68539007547034", sent.getString("IBAN"));
    assertEquals("Janssens", sent.getString("LastName"));

    AppRun.tapText(finalize, "OK");
    AppRun.returnTo(steps, finalize);
    AppRun.returnTo(details, steps);
    AppRun.returnTo(list, details);
    View row = rowOf(list, "Coffee Gold");
    assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_PromoBannerUsed).getVisibility());

    // The catalogue has the promotion's group at once, with the participation and the category the promotion adds.
    Activity lists = AppRun.openFromDrawer(list, "Shopping lists");
    AppRun.tapText(lists, "Weekend");
    Activity products = AppRun.follow();
    AppRun.tapText(products, "PRODUCTS");
    AppRun.tapText(products, "Coffee corner");
    assertTrue(AppRun.texts(products.getWindow().getDecorView()).contains("PRODUCTS\nCOFFEE CORNER\nCoffee Gold\nCoffee Gold\n"));
  }

  /** What the user types on the bank account screen. */
  public interface BankInput {
    void type(Activity bank) throws Exception;
  }

  /**
   * From the steps, once the product is checked: the receipt photo, a new account with its bank account, the request.
   * Returns the finalize screen once the request is saved.
   */
  public static Activity request(Activity steps, BankInput input) throws Exception {
    AppRun.tapText(steps, "Take a photo of the receipt");
    Activity fuzzy = takePhoto();
    AppRun.tapText(fuzzy, "OK");
    steps = AppRun.returnTo(steps, fuzzy);

    AppRun.tapText(steps, "Your personal data");
    Intent masterIntent = AppRun.nextStarted();
    Activity profil = createAccount(AppRun.start(masterIntent));
    profil.findViewById(R.id.layout_Bank).performClick();
    Activity bank = AppRun.follow();
    input.type(bank);
    AppRun.returnTo(profil, bank);
    AppRun.tapText(profil, "Save");
    waitUntil(profil::isFinishing);
    // The profile answers the steps in the log-in screen's place (forwarded result).
    AppRun.returnTo(steps, profil);
    shadowOf(steps).receiveResult(masterIntent, Activity.RESULT_OK, null);
    Activity finalize = AppRun.follow();
    assertEquals(Finalize.class, finalize.getClass());
    waitFor(finalize, "Your cashback request is saved.");
    return finalize;
  }

  /** In the country, a cashback for the croissants (checked in the steps) with this bank account; returns the IBAN sent. */
  public static String croissantsCashback(String country, BankInput input) throws Exception {
    Activity details = openPromo(openPromotions(country, "Croissants du matin"), "Croissants du matin");
    details.findViewById(R.id.bt_GetMyMoney).performClick();
    Activity steps = AppRun.follow();
    assertEquals("Valid product", scan(steps, "5400000000048"));
    request(steps, input);
    return PromoService.requests.get(0).getString("IBAN");
  }

  /** Creates an account from the log-in screen the steps opened; returns the profile it opens. */
  public static Activity createAccount(Activity master) throws Exception {
    AppRun.tapText(master, "I have no account yet");
    ((EditText) master.findViewById(R.id.editText_Email)).setText("eva@example.com");
    ((EditText) master.findViewById(R.id.editText_Password)).setText("secret1");
    ((EditText) master.findViewById(R.id.editText_PasswordConfirm)).setText("secret1");
    AppRun.tapText(master, "Create my account");
    Activity profil = AppRun.follow();
    ((EditText) profil.findViewById(R.id.editText_FirstName)).setText("Eva");
    ((EditText) profil.findViewById(R.id.editText_LastName)).setText("Janssens");
    ((EditText) profil.findViewById(R.id.editText_BirthDate)).setText("1985-04-12");
    ((EditText) profil.findViewById(R.id.editText_Zip)).setText("1000");
    profil.findViewById(R.id.radio_Female).performClick();
    return profil;
  }

  /** Types a Belgian account number (its three parts) on the bank screen and taps OK. */
  public static void bankNumber(Activity bank, String part1, String part2, String part3) throws Exception {
    bank.findViewById(R.id.radio_BankNumber).performClick();
    ((EditText) bank.findViewById(R.id.text_BancAccount1)).setText(part1);
    ((EditText) bank.findViewById(R.id.text_BancAccount2)).setText(part2);
    ((EditText) bank.findViewById(R.id.text_BancAccount3)).setText(part3);
    AppRun.tapText(bank, "OK");
  }

  /** A phone with a camera and a memory card, in Belgium: the drawer's cashback entry. */
  public static Activity openPromotions() throws Exception {
    return openPromotions("Belgique (Français)", "Coffee Gold");
  }

  /** The same in the country, once the list shows the promotion. */
  public static Activity openPromotions(String country, String promo) throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Activity home = AppRun.launchIn(country);
    AppRun.openDrawer(home);
    rowOf(home, "Cashbacks").performClick();
    Activity list = AppRun.follow();
    waitFor(list, promo);
    return list;
  }

  /** Taps the promotion's row, then the ad's Continue; returns the details. */
  public static Activity openPromo(Activity list, String title) throws Exception {
    rowOf(list, title).performClick();
    Activity pub = AppRun.follow();
    assertEquals(Pub.class, pub.getClass());
    AppRun.tapText(pub, "Continue");
    return AppRun.follow();
  }

  /** Checks the product with the camera scanner (on the details or the steps); returns the title of the answer shown. */
  public static String scan(Activity screen, String ean) throws Exception {
    AppRun.tapText(screen, screen instanceof Steps ? "Scan the product" : "Check the product before buying");
    CaptureActivity.scan(ean, "EAN_13");
    AppRun.returnTo(screen, AppRun.follow());
    AlertDialog answer = (AlertDialog) AppRun.dialog();
    String title = String.valueOf(shadowOf(answer).getTitle());
    answer.dismiss();
    return title;
  }

  /** From the photo step: the tutorials, the camera (writes its photo where it was asked), the photo screen. */
  public static Activity takePhoto() throws Exception {
    Activity screen = AppRun.follow();
    while (!screen.getClass().equals(PhotoTutorial2.class) || !screen.getIntent().hasExtra("extraGoPhoto")) {
      if (!screen.isFinishing()) {
        screen.findViewById(R.id.bt_Positive).performClick();
      }
      Intent next = AppRun.nextStarted();
      if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
        return camera(screen, next);
      }
      screen = AppRun.start(next);
    }
    return camera(screen, AppRun.nextStarted());
  }

  public static Activity camera(Activity tutorial, Intent capture) throws Exception {
    Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    BufferedImage photo = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
    photo.getGraphics().fillRect(40, 40, 400, 560);
    ImageIO.write(photo, "jpg", new File(output.getPath()));
    shadowOf(tutorial).receiveResult(capture, Activity.RESULT_OK, null);
    AppRun.idle();
    return AppRun.follow();
  }

  /** The row of the screen's list (or grid) that shows the text. */
  public static View rowOf(Activity activity, String text) {
    for (View v : AppRun.views(activity.getWindow().getDecorView())) {
      if (v instanceof android.widget.AdapterView) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
        for (int i = 0; i < list.getChildCount(); i++) {
          if (AppRun.texts(list.getChildAt(i)).contains(text)) {
            return list.getChildAt(i);
          }
        }
      }
    }
    throw new AssertionError("no row shows \"" + text + "\"");
  }

  public static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      AppRun.idle();
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Waits (up to 10 s) until the screen shows the text. */
  public static void waitFor(Activity activity, String text) throws Exception {
    waitUntil(() -> AppRun.texts(activity.getWindow().getDecorView()).contains(text));
  }
}
