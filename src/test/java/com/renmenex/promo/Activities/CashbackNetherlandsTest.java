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
public class CashbackNetherlandsTest {

  @Test
  public void aDutchUserIsRepaidAtADutchBank() throws Exception {
    // The row "Nederland" (not "België (Nederlands)").
    Activity details = CashbackTest.openPromo(CashbackTest.openPromotions("Nederland\n", "Croissants du matin"), "Croissants du matin");
    details.findViewById(R.id.bt_GetMyMoney).performClick();
    Activity steps = AppRun.follow();
    assertEquals("Valid product", CashbackTest.scan(steps, "5400000000048"));
    // The bank list is Dutch, after its "no bank" entry.
    CashbackTest.request(steps, bank -> {
      bank.findViewById(R.id.radio_BankNumber).performClick();
      AppRun.pick(bank, R.id.spinner, "ABN AMRO");
      ((EditText) bank.findViewById(R.id.text_BancAccount)).setText("0417164300");
      AppRun.tapText(bank, "OK");
    });
    assertEquals("NL91ABNA0417164300", PromoService.requests.get(0).getString("IBAN"));
  }
}
