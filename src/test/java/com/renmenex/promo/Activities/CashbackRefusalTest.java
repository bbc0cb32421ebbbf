/*
 * Checks refusals in the cashback flow. A scanned product outside the promotion is rejected and
 * not recorded as scanned. A Belgian account number and an IBAN that both fail validation each
 * raise an error toast and leave the bank screen open.
 */
package com.renmenex.promo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashbackRefusalTest {

  @Test
  public void aWrongBarcodeAndABadBankAccountAreRefused() throws Exception {
    Activity details = CashbackTest.openPromo(CashbackTest.openPromotions(), "Coffee Gold");
    assertEquals("Invalid product", CashbackTest.scan(details, "5400000000031"));
    // selectedBank is a static field of PromoBase_Activity, so the scan outcome is read from
    // shared state rather than from a screen.
    assertTrue(!PromoBase_Activity.selectedBank.isScanned());

    AppRun.tapText(details, "Repay me 1,50 EUR");
    Activity steps = AppRun.follow();
    AppRun.tapText(steps, "Your personal data");
    Activity profil = CashbackTest.createAccount(AppRun.follow());
    profil.findViewById(R.id.layout_Bank).performClick();
    Activity bank = AppRun.follow();
    // The parts 539, 0075470 and 35 differ from the number CashbackTest sees accepted only in the
    // last part, 35 in place of 34.
    CashbackTest.bankNumber(bank, "539", "0075470", "35");
    assertEquals("Invalid bank account number.", ShadowToast.getTextOfLatestToast());
    bank.findViewById(R.id.radio_IBAN).performClick();
    ((EditText) bank.findViewById(R.id.text_IBAN)).setText("BE68539007547035");
    AppRun.tapText(bank, "OK");
    assertEquals("Invalid IBAN.", ShadowToast.getTextOfLatestToast());
    assertTrue(!bank.isFinishing());
  }

}
