/*
 * Checks creating a list with no retailer ("Other"). A leading space is dropped as it is typed,
 * and an empty name is refused with a toast while the screen stays open. A named list then appears
 * on the home screen with no products.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListNameTest {

  @Test
  public void aListOfNoRetailerNeedsAName() throws Exception {
    Activity home = AppRun.launchIn("France");
    AppRun.clickMenu(home, "New list");
    Activity create = AppRun.follow();
    AppRun.tapText(create, "Other");
    // A name cannot start with a space; a blank name is refused.
    AppRun.typeInto(create, R.id.editText, " ");
    // The single space never reaches the field.
    assertEquals("", ((EditText) create.findViewById(R.id.editText)).getText().toString());
    AppRun.tapText(create, "Create");
    assertEquals("The list name is mandatory", ShadowToast.getTextOfLatestToast());
    assertFalse(create.isFinishing());

    AppRun.typeInto(create, R.id.editText, "Party");
    AppRun.tapText(create, "Create");
    AppRun.returnTo(home, create);
    String shown = AppRun.texts(home.getWindow().getDecorView());
    // A new list shows its name above a count of products to buy, here zero.
    assertTrue(shown, shown.contains("Party\n0 products to buy"));
  }
}
