/*
 * Holds the helpers addBySearch, checkOff and rowOf, shared with other list tests, and a test that
 * checks an item off, then clears checked products and finally the whole list. After one of two
 * items is checked, the count drops to one. The item is struck through and moves under a "CHECKED
 * PRODUCTS" header row that has no checkbox.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckOffTest {

  /** Adds the products through the search, one after the other. */
  static void addBySearch(Tab_Fragments list, String... products) throws Exception {
    for (String product : products) {
      AppRun.clickMenu(list, "Search");
      // The exact product name is typed so that tapping that same text picks the matching result.
      AppRun.type(list, product);
      AppRun.tapText(list, product);
    }
  }

  /** Ticks the box of the row showing the product, and lets the 200 ms batch run. */
  static void checkOff(Tab_Fragments list, String product) throws Exception {
    View row = rowOf(product);
    row.findViewById(R.id.checkBox).performClick();
    // Advances the main looper's clock by 200 ms so the batch posted after the tick runs; without
    // it the row would not change yet.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    AppRun.idle();
  }

  static View rowOf(String product) {
    android.widget.ListView items = ShoppingListFragment.activeInstance.listView;
    for (int i = 0; i < items.getChildCount(); i++) {
      // Only rows that exist as children, the ones on screen, are searched. The trailing newline
      // keeps "Milk" from matching a line such as "Milkshake".
      if (AppRun.texts(items.getChildAt(i)).contains(product + "\n")) {
        return items.getChildAt(i);
      }
    }
    throw new AssertionError("no row shows " + product + ": " + AppRun.texts(items));
  }

  @Test
  public void checksItemsOffThenClearsThem() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    addBySearch(list, "Milk", "Bread");
    checkOff(list, "Milk");
    assertEquals("1", list.macaronCount.getText().toString());
    TextView milk = (TextView) rowOf("Milk").findViewById(R.id.textView_Name);
    assertTrue((milk.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    View header = rowOf("CHECKED PRODUCTS");
    assertNull(header.findViewById(R.id.checkBox));
    // performClick returns false when the view has no click listener, so tapping the header does
    // nothing.
    assertFalse(header.performClick());

    AppRun.clickMenu(list, "Clear checked products");
    AppRun.clickDialog("OK");
    assertEquals("BAKERY\nBread", AppRun.texts(ShoppingListFragment.activeInstance.listView).trim());

    AppRun.clickMenu(list, "Clear the whole list");
    AppRun.clickDialog("OK");
    assertEquals("0", list.macaronCount.getText().toString());
    assertTrue(list.findViewById(R.id.relativeLayout_Empty).isShown());
  }
}
