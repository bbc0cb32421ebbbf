/*
 * Checks editing an item on a list: its quantity, unit, note and a per-kilo price. Prices first
 * have to be switched on from the item screen's menu. Both the total on the item screen and the
 * row text in the shopping list are compared as exact strings.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditItemTest {

  @Test
  public void changesQuantityUnitNoteAndPrice() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.tapText(list, "PRODUCTS");
    AppRun.tapText(list, "Fruit and vegetables");
    AppRun.tapText(list, "Apples");
    AppRun.tapText(list, "SHOPPING LIST");
    AppRun.tapText(list, "Apples");
    Activity infos = AppRun.follow();
    // Prices are off until the user turns them on.
    AppRun.clickMenu(infos, "Products price");
    Activity prices = AppRun.follow();
    prices.findViewById(R.id.checkBox_Prices).performClick();
    AppRun.returnTo(infos, prices);
    AppRun.typeInto(infos, R.id.editText_Quantity, "1.5");
    AppRun.pick(infos, R.id.spinner_Unit, "kg");
    AppRun.typeInto(infos, R.id.editText_Note, "Golden");
    infos.findViewById(R.id.relativeLayout_Price).performClick();
    Activity price = AppRun.follow();
    AppRun.typeInto(price, R.id.editText_Price, "2.40");
    AppRun.pick(price, R.id.spinner_Unit, "kg");
    AppRun.tapText(price, "OK");
    AppRun.returnTo(infos, price);
    // The total is quantity times unit price: 1.5 kg at 2.40 per kg gives 3.60.
    assertEquals("Total 3.60 €", ((android.widget.TextView) infos.findViewById(R.id.textView_TotalPrice)).getText().toString());
    AppRun.tapText(infos, "OK");
    AppRun.returnTo(list, infos);
    // The row shows the category header, then the item name, then quantity with unit, note and
    // price joined by " - ". The trim drops the blank text around them.
    assertEquals("FRUIT AND VEGETABLES\nApples\n1.5 kg - Golden - 3.60 EUR", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());
  }
}
