/*
 * Checks that lists appear on the home screen in creation order and are not sorted by name. A list
 * whose name starts with an accented letter is created first and must stay above the one created
 * later.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListOrderTest {

  /** Creates a list of no retailer under this name and returns to the lists. */
  private static void createNamedList(Activity home, String name) throws Exception {
    AppRun.clickMenu(home, "New list");
    Activity create = AppRun.follow();
    AppRun.tapText(create, "Other");
    AppRun.typeInto(create, R.id.editText, name);
    AppRun.tapText(create, "Create");
    AppRun.returnTo(home, create);
  }

  @Test
  public void listsStayInTheOrderTheyWereMadeWhateverTheirNames() throws Exception {
    Activity home = AppRun.launchIn("France");
    createNamedList(home, "Épicerie");
    createNamedList(home, "Party");
    String shown = AppRun.texts(home.getWindow().getDecorView());
    // The >= 0 check makes a missing first name fail instead of passing on -1.
    assertTrue(shown, shown.indexOf("Épicerie") >= 0 && shown.indexOf("Épicerie") < shown.indexOf("Party"));
  }
}
