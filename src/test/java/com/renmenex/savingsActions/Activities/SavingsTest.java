package com.renmenex.savingsActions.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.CashbackTest;
import com.renmenex.stubserver.PromoService;
import com.renmenex.testing.AppRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SavingsTest {

  static final String SHINE = "a1000000-0000-4000-8000-000000000005";

  @Test
  public void goesThroughASavingsActionToItsRequest() throws Exception {
    Activity list = CashbackTest.openPromotions();
    Activity details = CashbackTest.openPromo(list, "Shine washing-up liquid");
    assertEquals(Details_Savings.class, details.getClass());
    AppRun.tapText(details, "Add a ticket");
    Activity steps = AppRun.follow();
    assertEquals(Steps_Savings.class, steps.getClass());

    AppRun.tapText(steps, "Take a photo of the receipt.");
    Activity fuzzy = CashbackTest.takePhoto();
    AppRun.tapText(fuzzy, "OK");
    steps = AppRun.returnTo(steps, fuzzy);

    ((EditText) steps.findViewById(R.id.editText_Units)).setText("3");
    AppRun.tapText(steps, "Ticket date");
    ((DatePickerDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRun.idle();

    AppRun.tapText(steps, "Name, address and bank account.");
    Intent masterIntent = AppRun.nextStarted();
    Activity profil = CashbackTest.createAccount(AppRun.start(masterIntent));
    profil.findViewById(R.id.layout_Bank).performClick();
    Activity bank = AppRun.follow();
    CashbackTest.bankNumber(bank, "539", "0075470", "34");
    AppRun.returnTo(profil, bank);
    AppRun.tapText(profil, "Save");
    CashbackTest.waitUntil(profil::isFinishing);
    AppRun.returnTo(steps, profil);
    shadowOf(steps).receiveResult(masterIntent, Activity.RESULT_OK, null);
    AppRun.idle();

    AppRun.tapText(steps, "Send the request");
    Activity finalize = AppRun.follow();
    assertEquals(Finalize_Savings.class, finalize.getClass());
    CashbackTest.waitFor(finalize, "Your cashback request is saved.");
    JSONObject sent = PromoService.requests.get(0);
    assertEquals("savings", sent.getString("Kind"));
    assertEquals(SHINE, sent.getString("PromotionID"));
    assertEquals(3, sent.getInt("ClientUnitsBuyed"));
    assertEquals("BE68539007547034", sent.getString("IBAN"));
  }
}
