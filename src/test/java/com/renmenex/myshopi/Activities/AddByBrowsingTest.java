/*
 * Adds a product by browsing the catalogue (PRODUCTS tab, then aisle, then product). The shopping
 * list must then show it under its aisle heading in capitals, with a count of one on the macaron.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddByBrowsingTest {

  @Test
  public void addsAProductFromTheCatalogue() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.tapText(list, "PRODUCTS");
    AppRun.tapText(list, "Bakery");
    AppRun.tapText(list, "Croissants");
    AppRun.tapText(list, "SHOPPING LIST");
    assertEquals("1", list.macaronCount.getText().toString());
    assertEquals("BAKERY\nCroissants", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());
  }
}
