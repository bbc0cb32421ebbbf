/*
 * Checks moving an item from one list to another through the item screen's menu. After the move
 * the item screen finishes, the source list's macaronCount reads zero, and the target list's home
 * row counts one product.
 */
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
public class MoveItemTest {

  @Test
  public void movesAnItemToAnotherList() throws Exception {
    // The target list is created first and the source list second, and only the source list is
    // opened.
    Activity home = CreateListTest.createList(AppRun.launchIn("France"), "Budget Store");
    CreateListTest.createList(home, "Corner Market");
    AppRun.tapText(home, "Corner Market");
    Tab_Fragments list = (Tab_Fragments) AppRun.follow();
    CheckOffTest.addBySearch(list, "Milk");
    AppRun.tapText(list, "Milk");
    Activity infos = AppRun.follow();
    AppRun.clickMenu(infos, "Move to another list");
    Activity lists = AppRun.follow();
    AppRun.tapRow(lists, "Budget Store");
    AppRun.returnTo(infos, lists);
    // Choosing a target list must also close the item screen.
    assertTrue(infos.isFinishing());
    AppRun.returnTo(list, infos);
    assertEquals("0", list.macaronCount.getText().toString());
    AppRun.returnTo(home, list);
    String shown = AppRun.texts(home.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Budget Store\n1 products to buy"));
  }
}
