/*
 * Plays SyncTest's second device: a fresh install logs in to EMAIL and waits for a sync. It checks
 * that the Weekend list arrived with its products and photo, along with the user's own product in
 * search, the Freshmart loyalty card and the starred recipe. It ends by deleting the list and
 * syncing, which SyncTest then checks on the first device.
 */
package com.renmenex.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import com.renmenex.myshopi.Activities.ListPhotoTest;
import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.recipes.activity.RecipesTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The second device of SyncTest (run by it, in a JVM of its own): a fresh install logged in to the same account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecipesTest.Renderer.class)
public class SyncSecondDevice {

  @Test
  public void showsWhatTheFirstDeviceMadeThenDeletesTheList() throws Exception {
    // Declares a camera on the device, as SyncTest does on the first one.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity home = AppRun.launchIn("Belgique (Français)");
    SyncTest.turnSyncOn(home, "Log in", SyncTest.EMAIL);
    SyncTest.awaitSync();

    AppRun.openDrawer(home);
    AppRun.tapText(home, "Shopping lists");
    Activity lists = AppRun.follow();
    AppRun.tapText(lists, "Weekend");
    Activity list = AppRun.follow();
    String shown = AppRun.texts(list.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Milk") && shown.contains("Butter") && shown.contains("Dish brush"));
    // The product made on the first device shows in search too.
    AppRun.clickMenu(list, "Search");
    AppRun.type(list, "dish");
    shown = AppRun.texts(ShoppingListFragment.activeInstance.listView);
    assertTrue(shown, shown.contains("Dish brush"));
    AppRun.returnTo(lists, list);
    // The list's photo, downloaded once the list showed.
    ShoppingList2 weekend = ListCache.getLists().get(0);
    // imageUri stays null until the download ends; up to 200 idle rounds, each sleeping 60 ms in
    // all (about 12 s), are allowed.
    for (int i = 0; i < 200 && weekend.imageUri == null; i++) {
      AppRun.idle();
    }
    // The downloaded image must hold the PHOTO colour the first device wrote into its camera file.
    ListPhotoTest.assertPhoto(Uri.parse(weekend.imageUri), SyncTest.PHOTO);

    AppRun.openDrawer(home);
    AppRun.tapText(home, "Loyalty cards");
    Activity cards = AppRun.follow();
    AppRun.follow(); // the cards' tutorial, shown once
    shown = AppRun.texts(cards.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Freshmart"));

    AppRun.openDrawer(home);
    AppRun.tapText(home, "Recipes");
    Activity recipes = AppRun.follow();
    AppRun.tapText(recipes, "My recipes");
    shown = AppRun.texts(AppRun.follow().getWindow().getDecorView());
    assertTrue(shown, shown.contains("Saumon grillé au citron"));

    // With no menu entry, the long press only switches the lists screen to its edit mode, whose
    // rows carry delete icons.
    AppRun.longPressText(lists, "Weekend", null);
    android.widget.ListView rows = (android.widget.ListView) lists.findViewById(R.id.listView_EditMode);
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (AppRun.texts(rows.getChildAt(i)).contains("Weekend")) {
        rows.getChildAt(i).findViewById(R.id.imageView_Delete).performClick();
      }
    }
    AppRun.clickDialog("OK");
    // The final sync pushes the deletion before this process exits, so the first device can see
    // it.
    SyncTest.awaitSync();
  }
}
