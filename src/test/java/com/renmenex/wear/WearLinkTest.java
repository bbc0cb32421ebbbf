/*
 * Drives the app under Robolectric to create a shopping list and then add an item to it, and after
 * each step polls the formatted lists from Svc_ShoppingList until they match the expected text.
 */
package com.renmenex.wear;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.google.android.gms.wearable.WearableLink;
import com.renmenex.myshopi.BusinessObjects.ListItem;
import com.renmenex.myshopi.BusinessObjects.ShoppingList;
import com.renmenex.myshopi.Services.Svc_ShoppingList;
import com.renmenex.myshopi.Activities.CreateListTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WearLinkTest {

  /** The lists the watch's listener holds once the phone's sending settles: "name: item item ✓". */
  static String onTheWatch(String expected) throws Exception {
    String shown = "";
    // At most 50 rounds 100 ms apart (about five seconds), stopping early on a match. The last
    // text is returned even without a match, so the caller's assertEquals reports what was
    // actually shown.
    for (int i = 0; i < 50 && !shown.equals(expected); i++) {
      Thread.sleep(100);
      WearableLink.awaitDeliveries();
      shown = watchLists();
    }
    return shown;
  }

  static String watchLists() {
    StringBuilder out = new StringBuilder();
    for (ShoppingList list : Svc_ShoppingList.getShoppingLists()) {
      out.append(list.name).append(':');
      for (ListItem item : list.listItems) {
        // Gives one line per list. A list "Corner Market" holding an unchecked Cheese gives
        // "Corner Market: Cheese\n", a checked item adds " ✓", and an empty list gives "Corner
        // Market:\n".
        out.append(' ').append(item.name).append(item.isChecked ? " \u2713" : "");
      }
      out.append('\n');
    }
    return out.toString();
  }

  @Test
  public void aListChangeReachesTheWatch() throws Exception {
    Activity home = CreateListTest.createList("Corner Market");
    assertEquals("Corner Market:\n", onTheWatch("Corner Market:\n"));

    AppRun.tapText(home, "Corner Market");
    Activity list = AppRun.follow();
    AppRun.clickMenu(list, "Search");
    AppRun.type(list, "chee");
    AppRun.tapText(list, "Cheese");
    assertEquals("Corner Market: Cheese\n", onTheWatch("Corner Market: Cheese\n"));
  }
}
