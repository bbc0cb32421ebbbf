/*
 * Creates a product the catalogue does not know. The typed name is confirmed with the keyboard's
 * Done action and placed in the Household aisle through the info and aisle screens. It must then
 * appear on the list under HOUSEHOLD and on the PRODUCTS shelf.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateProductTest {

  @Test
  public void createsAnUnknownProductInAnAisleAndAddsIt() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.clickMenu(list, "Search");
    AppRun.type(list, "Dish brush");
    // Done on the typed name opens the product info screen instead of adding a search result.
    AppRun.pressAction(list, EditorInfo.IME_ACTION_DONE);
    Activity infos = AppRun.follow();
    AppRun.tapText(infos, "Other");
    Activity aisles = AppRun.follow();
    AppRun.tapText(aisles, "Household");
    AppRun.returnTo(infos, aisles);
    AppRun.tapText(infos, "OK");
    AppRun.returnTo(list, infos);
    assertEquals("HOUSEHOLD\nDish brush", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());
    AppRun.tapText(list, "PRODUCTS");
    String shelf = AppRun.texts(ProductsFragment.instance.gridView);
    assertTrue(shelf, shelf.contains("Dish brush"));
  }
}
