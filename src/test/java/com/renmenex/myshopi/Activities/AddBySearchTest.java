/*
 * Searches "chee" in a new list. The results show the typed text, a "Create my product" entry, and
 * the match Cheese with its aisle; tapping Cheese puts it on the list under the DAIRY heading.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddBySearchTest {

  @Test
  public void addsTheProductTappedAmongTheResults() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.clickMenu(list, "Search");
    AppRun.type(list, "chee");
    assertEquals("chee\nCreate my product\nCheese\nDairy", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());
    AppRun.tapText(list, "Cheese");
    assertEquals("DAIRY\nCheese", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());
  }
}
