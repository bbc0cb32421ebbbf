/*
 * Runs the shared croissants cashback flow in France with an IBAN typed on the bank screen, and
 * expects the request saved on the stub promotion server to carry exactly that IBAN.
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
public class CashbackFranceTest {

  @Test
  public void aFrenchUserIsRepaidOnAFrenchIban() throws Exception {
    assertEquals("FR1420041010050500013M02606", CashbackTest.croissantsCashback("France", bank -> {
      bank.findViewById(R.id.radio_IBAN).performClick();
      ((EditText) bank.findViewById(R.id.text_IBAN)).setText("FR1420041010050500013M02606");
      AppRun.tapText(bank, "OK");
    }));
  }
}
