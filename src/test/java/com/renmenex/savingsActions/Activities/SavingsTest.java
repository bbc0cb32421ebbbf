/*
 * Takes a savings action from the promotions list through to a sent cashback request: a ticket
 * photo, units and a date, then an account with a bank number. Two sends follow through the
 * partner bank's offer screen, the first refused and the second accepted. The test then checks
 * what PromoService received, and how the reloaded list marks the action as used, with one refused
 * and one accepted request.
 */
package com.renmenex.savingsActions.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.CashbackTest;
import com.renmenex.promo.Partners.HelloBank_Description;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.stubserver.PromoService;
import com.renmenex.testing.AppRun;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SavingsTest {

  /**
   * The promotion's ID, both as it is sent in the request and as it is looked up in PromoCache.
   */
  static final String SHINE = "a1000000-0000-4000-8000-000000000005";

  @Test
  public void goesThroughASavingsActionToItsRequest() throws Exception {
    Activity list = CashbackTest.openPromotions();
    Activity details = CashbackTest.openPromo(list, "Shine washing-up liquid");
    assertEquals(Details_Savings.class, details.getClass());
    CashbackTest.waitUntil(() -> ((ImageView) details.findViewById(R.id.imageView)).getDrawable() != null); // products
    AppRun.tapText(details, "Add a ticket");
    Activity steps = AppRun.follow();
    assertEquals(Steps_Savings.class, steps.getClass());

    AppRun.tapText(steps, "Take a photo of the receipt.");
    Activity fuzzy = CashbackTest.takePhoto();
    AppRun.tapText(fuzzy, "OK");
    // Taken from returnTo, so from here on steps is the screen returnTo hands back.
    steps = AppRun.returnTo(steps, fuzzy);

    ((EditText) steps.findViewById(R.id.editText_Units)).setText("2");
    AppRun.tapText(steps, "Ticket date");
    ((DatePickerDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRun.idle();

    AppRun.tapText(steps, "Name, address and bank account.");
    // The intent steps started is kept so that its result can be handed back to steps once the
    // profile is saved.
    Intent masterIntent = AppRun.nextStarted();
    Activity profil = CashbackTest.createAccount(AppRun.start(masterIntent));
    profil.findViewById(R.id.layout_Bank).performClick();
    Activity bank = AppRun.follow();
    // The three parts 001, 1234567 and 27 appear in that order after BE48 in the IBAN checked
    // below.
    CashbackTest.bankNumber(bank, "001", "1234567", "27"); // an account the partner bank's offer is for
    AppRun.returnTo(profil, bank);
    AppRun.tapText(profil, "Save");
    CashbackTest.waitUntil(profil::isFinishing);
    AppRun.returnTo(steps, profil);
    // Delivers RESULT_OK for the profile intent to steps, as the profile screen finishing would.
    shadowOf(steps).receiveResult(masterIntent, Activity.RESULT_OK, null);
    AppRun.idle();

    // Fewer units than the action asks: refused; then accepted. Both go through the partner bank's offer.
    Activity finalize = send(steps);
    CashbackTest.waitFor(finalize, "The cashback request failed. Please try again later.");
    AppRun.returnTo(steps, finalize);
    ((EditText) steps.findViewById(R.id.editText_Units)).setText("3");
    finalize = send(steps);
    CashbackTest.waitFor(finalize, "Your cashback request is saved.");
    // Index 1 is the second request, the accepted one; index 0 holds the refused send with 2
    // units.
    JSONObject sent = PromoService.requests.get(1);
    assertEquals("savings", sent.getString("Kind"));
    assertEquals(SHINE, sent.getString("PromotionID"));
    assertEquals(3, sent.getInt("ClientUnitsBuyed"));
    assertEquals("BE48001123456727", sent.getString("IBAN"));

    // The next list (four hours on, it reloads): the action is used, its requests one refused and one accepted.
    AppRun.tapText(finalize, "OK");
    AppRun.returnTo(details, AppRun.returnTo(steps, finalize));
    // Cleared before going back, so the list has to reload the promotions and their user status.
    PromoCache.reset();
    AppRun.returnTo(list, details);
    CashbackTest.waitUntil(() -> PromoCache.getPromo(UUID.fromString(SHINE)).userStatus.refused == 1);
    assertEquals(1, PromoCache.getPromo(UUID.fromString(SHINE)).userStatus.accepted);
    assertEquals(2.0f, PromoCache.discountRate, 0f);
    assertEquals(View.VISIBLE, CashbackTest.rowOf(list, "Shine washing-up liquid").findViewById(R.id.imageView_PromoBannerUsed).getVisibility());
  }

  /** Sends the request from the steps, through the partner bank's offer; returns the finalize screen. */
  static Activity send(Activity steps) throws Exception {
    AppRun.tapText(steps, "Send the request");
    Activity offer = AppRun.follow();
    // Each screen's class is asserted, so a wrong route fails at the step where it turns off.
    assertEquals(HelloBank_Description.class, offer.getClass());
    AppRun.tapText(offer, "Continue");
    Activity finalize = AppRun.follow();
    assertEquals(Finalize_Savings.class, finalize.getClass());
    return finalize;
  }
}
