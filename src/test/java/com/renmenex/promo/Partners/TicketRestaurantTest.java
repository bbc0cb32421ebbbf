/*
 * Saves a Ticket Restaurant card number through the promotions list's card screens. A refused
 * number brings an Incorrect number alert, a number differing from it only in the last digit is
 * accepted, and the list then shows the card's promotions.
 */
package com.renmenex.promo.Partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.CashbackTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TicketRestaurantTest {

  @Test
  public void aCardNumberIsCheckedThenSavedAndItsPromotionsShown() throws Exception {
    Activity list = CashbackTest.openPromotions();
    // Absent before the card is saved, so its showing at the end proves the saving took effect.
    assertTrue(!AppRun.texts(list.getWindow().getDecorView()).contains("Lunch sandwich"));
    AppRun.tapText(list, "I have a Ticket Restaurant card");
    Activity doYouHave = AppRun.follow();
    AppRun.tapText(doYouHave, "Yes");
    Activity card = AppRun.follow();
    ((EditText) card.findViewById(R.id.editText)).setText("123456789096");
    AppRun.tapText(card, "OK");
    // Read straight after the tap with no wait, which needs the alert to be up by the time tapText
    // returns.
    AlertDialog refused = (AlertDialog) AppRun.dialog();
    assertEquals("Incorrect number", String.valueOf(shadowOf(refused).getTitle()));
    refused.dismiss();

    ((EditText) card.findViewById(R.id.editText)).setText("123456789095");
    AppRun.tapText(card, "OK");
    AlertDialog saved = (AlertDialog) AppRun.dialog();
    assertEquals("You can now see the Ticket Restaurant promotions.", String.valueOf(shadowOf(saved).getMessage()));
    saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The card screen is left for doYouHave first, and what that call returns is then left for the
    // list, unwinding both screens.
    AppRun.returnTo(list, AppRun.returnTo(doYouHave, card));
    CashbackTest.waitFor(list, "Lunch sandwich");
  }
}
