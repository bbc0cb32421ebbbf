/*
 * Checks that items checked off more than two hours earlier leave the list when it is next opened.
 * The stored check time of Milk is pushed back three hours, then the list is closed and reopened.
 * Milk must then be gone from the list, with a toast saying so, and shown in the History grid.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CheckedLongAgoTest {

  @Test
  public void itemsCheckedOverTwoHoursAgoMoveToHistoryWhenTheListOpens() throws Exception {
    Activity home = CreateListTest.createList("Corner Market");
    AppRun.tapText(home, "Corner Market");
    Tab_Fragments list = (Tab_Fragments) AppRun.follow();
    CheckOffTest.addBySearch(list, "Milk", "Bread");
    CheckOffTest.checkOff(list, "Milk");
    // Three hours go by.
    ReflectionHelpers.setField(ListCache.getLists().get(0).completedItems.get(0), "timestamp",
        String.valueOf(System.currentTimeMillis() - 3 * 3600 * 1000L));
    // The list is closed and opened again so that the check times are looked at on opening.
    list.finish();
    AppRun.returnTo(home, list);
    AppRun.tapText(home, "Corner Market");
    list = (Tab_Fragments) AppRun.follow();
    assertEquals("Products checked more than two hours ago have been moved to the history.",
        ShadowToast.getTextOfLatestToast());
    assertEquals("BAKERY\nBread", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());
    AppRun.tapText(list, "HISTORY");
    AppRun.tapText(list, "History");
    assertEquals("DAIRY\nMilk\n", AppRun.texts(HistoryTest.grid(list)));
  }
}
