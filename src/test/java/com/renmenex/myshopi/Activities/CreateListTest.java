package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateListTest {

  /** From a fresh install in France: creates a list for the retailer (tab "Shops") and returns to the lists. */
  public static Activity createList(String retailer) throws Exception {
    return createList(AppRun.launchIn("France"), retailer);
  }

  /** On the lists screen: creates a list for the retailer (tab "Shops") and returns to the lists. */
  public static Activity createList(Activity home, String retailer) throws Exception {
    AppRun.clickMenu(home, "New list");
    Activity create = AppRun.follow();
    AppRun.tapText(create, "Shops");
    AppRun.tapText(create, retailer);
    return AppRun.returnTo(home, create);
  }

  /** Creates a list for the retailer and opens it. */
  public static Tab_Fragments openNewList(String retailer) throws Exception {
    Activity home = createList(retailer);
    AppRun.tapText(home, retailer);
    return (Tab_Fragments) AppRun.follow();
  }

  @Test
  public void createsAListForARetailer() throws Exception {
    Activity home = createList("Corner Market");
    assertEquals(ShoppingLists.class, home.getClass());
    String shown = AppRun.texts(home.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Corner Market\n0 products to buy"));
  }
}
