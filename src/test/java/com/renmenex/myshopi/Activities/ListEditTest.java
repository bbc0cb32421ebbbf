/*
 * Checks renaming and then deleting a list from the home screen's edit mode, which a long press on
 * a list opens. editRow finds the edit-mode row for a list name, and ListPhotoTest uses it too.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListEditTest {

  /** The row of the edit-mode list that shows this list name. */
  static View editRow(Activity home, String name) {
    android.widget.ListView rows = (android.widget.ListView) home.findViewById(R.id.listView_EditMode);
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (AppRun.texts(rows.getChildAt(i)).equals(name + "\n")) {
        return rows.getChildAt(i);
      }
    }
    throw new AssertionError("no row " + name + " in " + AppRun.texts(rows));
  }

  @Test
  public void renamesThenDeletesAList() throws Exception {
    Activity home = CreateListTest.createList("Corner Market");
    // The long press opens edit mode, where each row carries edit and delete icons.
    AppRun.longPressText(home, "Corner Market", null);
    editRow(home, "Corner Market").findViewById(R.id.imageView_Edit).performClick();
    Activity edit = AppRun.follow();
    AppRun.typeInto(edit, R.id.editText, "Weekly shop");
    AppRun.tapText(edit, "OK");
    AppRun.returnTo(home, edit);
    // The menu OK leaves edit mode, so the normal rows with their product count show again.
    AppRun.clickMenu(home, "OK");
    String shown = AppRun.texts(home.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Weekly shop\n0 products to buy"));

    AppRun.longPressText(home, "Weekly shop", null);
    editRow(home, "Weekly shop").findViewById(R.id.imageView_Delete).performClick();
    AppRun.clickDialog("OK");
    // With no list left, the empty-state layout is shown.
    assertTrue(home.findViewById(R.id.relativeLayout_Empty).isShown());
    assertFalse(AppRun.texts(home.getWindow().getDecorView()).contains("Weekly shop"));
  }
}
