/*
 * Checks that items cleared from a list appear in the history grid under their category headers,
 * and that starring one puts it alone in the favourites view.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import android.view.View;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

  /**
   * Returns the first sticky-header grid found under the window, and both the history and
   * favourites views are read through it. Fails the test when no such grid is on screen.
   */
  static View grid(Tab_Fragments list) {
    for (View v : AppRun.views(list.getWindow().getDecorView())) {
      if (v instanceof StickyGridHeadersGridView) {
        return v;
      }
    }
    throw new AssertionError("no history grid");
  }

  @Test
  public void clearedItemsShowInHistoryAndOneIsStarred() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    CheckOffTest.addBySearch(list, "Milk", "Bread");
    AppRun.clickMenu(list, "Clear the whole list");
    AppRun.clickDialog("OK");

    AppRun.tapText(list, "HISTORY");
    AppRun.tapText(list, "History");
    // Both cleared items show, each under its own category header.
    assertEquals("DAIRY\nMilk\nBAKERY\nBread\n", AppRun.texts(grid(list)));
    // Starring Milk must not carry Bread into the favourites.
    AppRun.longPressText(list, "Milk", "Add to favourites");
    AppRun.tapText(list, "Favourites");
    assertEquals("DAIRY\nMilk\n", AppRun.texts(grid(list)));
  }
}
