package com.renmenex.promo.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.stubserver.PromoService;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashbackFranceTest {

  @Test
  public void aFrenchUserIsRepaidOnAFrenchIban() throws Exception {
    Activity details = CashbackTest.openPromo(CashbackTest.openPromotions("France", "Croissants du matin"), "Croissants du matin");
    details.findViewById(R.id.bt_GetMyMoney).performClick();
    Activity steps = AppRun.follow();
    assertEquals("Valid product", CashbackTest.scan(steps, "5400000000048"));
    CashbackTest.request(steps, bank -> {
      bank.findViewById(R.id.radio_IBAN).performClick();
      ((EditText) bank.findViewById(R.id.text_IBAN)).setText("FR1420041010050500013M02606");
      AppRun.tapText(bank, "OK");
    });
    assertEquals("FR1420041010050500013M02606", PromoService.requests.get(0).getString("IBAN"));
  }
}
