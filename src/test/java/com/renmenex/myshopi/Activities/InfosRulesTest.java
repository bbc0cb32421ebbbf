/*
 * Checks the input rules of the new-product screen. The quantity field limits digits before and
 * after the separator and accepts a comma as separator. A blank name is refused with a toast while
 * the screen stays open.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfosRulesTest {

  @Test
  public void quantityKeepsFiveDigitsAndTwoDecimalsAndAProductNeedsAName() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.tapText(list, "PRODUCTS");
    AppRun.clickMenu(list, "Create");
    AppRun.clickDialog("Create a product");
    Activity infos = AppRun.follow();
    EditText quantity = (EditText) infos.findViewById(R.id.editText_Quantity);
    AppRun.typeInto(infos, R.id.editText_Quantity, "1.2345");
    // Only two decimals are kept, so "1.2345" is cut to "1.23".
    assertEquals("1.23", quantity.getText().toString());
    AppRun.typeInto(infos, R.id.editText_Quantity, "123456,5");
    // At most five integer digits are kept: the sixth digit and the comma part typed after it do
    // not appear, which leaves "12345".
    assertEquals("12345", quantity.getText().toString());
    AppRun.typeInto(infos, R.id.editText_Quantity, "0,5");
    // A comma is accepted as the decimal separator.
    assertEquals("0,5", quantity.getText().toString());

    // A name of spaces only counts as no name.
    AppRun.typeInto(infos, R.id.editText_Name, "   ");
    AppRun.tapText(infos, "OK");
    assertEquals("The product name is mandatory", ShadowToast.getTextOfLatestToast());
    assertFalse(infos.isFinishing());
  }
}
