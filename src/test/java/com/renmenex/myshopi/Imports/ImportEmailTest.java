/*
 * Checks the round trip of sharing a list by mail. A list built in memory, with one pending and
 * one completed item, is turned into the share HTML. The import link found in that HTML is opened
 * as a VIEW intent. With no list yet, importing goes through a list picker and the list-creation
 * screen, then back to the import screen, and ends on the new list holding both items. product
 * finds a product in CategoryCache by its exact name.
 */
package com.renmenex.myshopi.Imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import com.renmenex.myshopi.Activities.Create_List;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Helpers.ShareTextBuilder;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.settings.Activities.SelectList;
import com.renmenex.testing.AppRun;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportEmailTest {

  /**
   * Linear search by exact, case-sensitive name. It fails the test rather than return null.
   */
  static Category2 product(String name) {
    for (Category2 c : CategoryCache.getCategories()) {
      if (name.equals(c.getName())) {
        return c;
      }
    }
    throw new AssertionError("no product " + name);
  }

  @Test
  public void aListSharedByMailIsImportedIntoANewList() throws Exception {
    AppRun.launchIn("Belgique (Français)");
    // The mail a friend sent from the list screen: milk (2, "low fat") to buy, bread already bought.
    ShoppingList2 friends = new ShoppingList2("Weekend", null);
    friends.pendingItems.add(new ListItem2(java.util.UUID.randomUUID(), product("Milk"), new Quantity("low fat", 2, 0),
        false, null, friends));
    friends.completedItems.add(new ListItem2(java.util.UUID.randomUUID(), product("Bread"), new Quantity("", 1, 0),
        true, null, friends));
    // Set before the mail is built, matching the state of the screen where the mail is written.
    BaseActivity.currentList = friends; // the friend's list screen, where the mail is written
    String mail = ShareTextBuilder.buildShareHtml(friends, RuntimeEnvironment.getApplication());
    // Takes the first href whose URL starts with the import prefix, and group 1 stops at the
    // closing quote.
    Matcher link = Pattern.compile("href=\"(http://shop-import[^\"]*)\"").matcher(mail);
    assertTrue(mail, link.find());

    // The user taps the link: the system opens the app screen that handles it.
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)));
    // The intent is made explicit with the activity the package manager resolves for the link, so
    // the handling screen is the one started.
    view.setClassName(RuntimeEnvironment.getApplication(),
        RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
    Activity imports = AppRun.followFrom(AppRun.start(view));
    assertEquals(Import_Email_Activity.class, imports.getClass());
    String shown = AppRun.texts(imports.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Milk") && shown.contains("Bread"));

    // No list yet: importing asks for a list, and the user makes one named "Weekend".
    AppRun.tapText(imports, imports.getString(R.string.importToList));
    Activity select = AppRun.follow();
    assertEquals(SelectList.class, select.getClass());
    // With no list yet, the picker goes straight on to the list-creation screen.
    Activity create = AppRun.follow();
    assertEquals(Create_List.class, create.getClass());
    AppRun.tapText(create, create.getString(R.string.other));
    ((EditText) create.findViewById(R.id.editText)).setText("Weekend");
    AppRun.tapText(create, create.getString(R.string.create));
    AppRun.returnTo(select, create);
    AppRun.returnTo(imports, select);

    // The home opens the list, which holds both items.
    Activity list = AppRun.followFrom(AppRun.follow());
    // One more screen may come before the list screen, and following once more reaches it.
    if (!(list instanceof Tab_Fragments)) {
      list = AppRun.follow();
    }
    assertEquals(Tab_Fragments.class, list.getClass());
    shown = AppRun.texts(list.getWindow().getDecorView());
    // Both the pending and the completed item were imported.
    assertTrue(shown, shown.contains("Weekend") && shown.contains("Milk") && shown.contains("Bread"));
  }
}
