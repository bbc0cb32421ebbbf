/*
 * Runs the shared croissants cashback flow in the Netherlands with a bank picked from the spinner
 * and an account number typed, and expects the saved request to carry the resulting IBAN.
 */
package com.renmenex.promo.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashbackNetherlandsTest {

  @Test
  public void aDutchUserIsRepaidAtADutchBank() throws Exception {
    // The row "Nederland" (not "België (Nederlands)"); the bank list is Dutch, after its "no bank" entry.
    assertEquals("NL91ABNA0417164300", CashbackTest.croissantsCashback("Nederland\n", bank -> {
      bank.findViewById(R.id.radio_BankNumber).performClick();
      // The expected IBAN ends with the typed number 0417164300, so the rest of it depends on the
      // bank picked here.
      AppRun.pick(bank, R.id.spinner, "ABN AMRO");
      ((EditText) bank.findViewById(R.id.text_BancAccount)).setText("0417164300");
      AppRun.tapText(bank, "OK");
    }));
  }
}
