/*
 * Checks that sync carries a user's data between two devices. The first device creates an account,
 * a list with a camera photo and products (one of its own making), a Freshmart loyalty card from a
 * scanned barcode and a starred recipe. After a sync it runs SyncSecondDevice in a separate JVM,
 * which finds them all and deletes the list; a last sync here must leave the lists screen empty.
 * newList, turnSyncOn and awaitSync also drive the share tests.
 */
package com.renmenex.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import com.google.zxing_ics.client.android.CaptureActivity;
import com.renmenex.account.Activities.AccountTest;
import com.renmenex.myshopi.Activities.ListPhotoTest;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.recipes.activity.RecipesTest;
import com.renmenex.testing.AppRun;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecipesTest.Renderer.class)
public class SyncTest {

  /**
   * SyncSecondDevice logs in to the same account.
   */
  static final String EMAIL = "eva@example.com";
  /**
   * ARGB colour the camera photo is filled with; SyncSecondDevice checks its downloaded photo
   * against it.
   */
  static final int PHOTO = 0xFF1976D2;
  public static final String PASSWORD = "secret1";

  @Test
  public void whatOneDeviceMakesReachesTheOtherAndADeletionComesBack() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.camera", true);
    Activity home = AppRun.launchIn("Belgique (Français)");
    turnSyncOn(home, "Create my account", EMAIL);

    // A list with a photo from the camera and two products, and one of the user's own making.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Activity list = newList(home, "Weekend", PHOTO, "Milk", "Butter");
    AppRun.clickMenu(list, "Search");
    // Typing Dish brush and pressing Done opens the infos screen, whose OK makes the user's own
    // product; both screens are then closed back to home.
    AppRun.type(list, "Dish brush");
    AppRun.pressAction(list, EditorInfo.IME_ACTION_DONE);
    Activity infos = AppRun.follow();
    AppRun.tapText(infos, "OK");
    AppRun.returnTo(list, infos);
    AppRun.returnTo(home, list);

    // A loyalty card for Freshmart.
    AppRun.openDrawer(home);
    AppRun.tapText(home, "Loyalty cards");
    Activity cards = AppRun.follow();
    Activity tutorial = AppRun.follow();
    tutorial.findViewById(R.id.bt_Positive).performClick();
    tutorial.findViewById(R.id.bt_Positive).performClick();
    shadowOf(cards).clickMenuItem(234);
    AppRun.tapText(AppRun.follow(), "Freshmart");
    Activity create2 = AppRun.follow();
    create2.findViewById(R.id.bt_Scan).performClick();
    Activity capture = AppRun.follow();
    // Feeds the capture screen a scanned EAN-13 code; its result code and intent are then handed
    // to create2 by hand.
    CaptureActivity.scan("5412345678908", "EAN_13");
    AppRun.idle();
    shadowOf(create2).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    AppRun.idle();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    cards = AppRun.follow();

    // A starred recipe.
    AppRun.openDrawer(cards);
    AppRun.tapText(cards, "Recipes");
    RecipesTest.openRecipe(AppRun.follow(), "Poisson", "Saumon", "Saumon grillé au citron")
        .findViewById(R.id.bt_SaveRecipe).performClick();
    // Everything made so far must reach the server before the second device starts.
    awaitSync();

    // The second device shows them all, and deletes the list.
    AppRun.runOnSecondDevice(SyncSecondDevice.class);
    // This sync brings back the second device's deletion, so the empty-lists view must then show.
    awaitSync();
    AppRun.openDrawer(cards);
    AppRun.tapText(cards, "Shopping lists");
    assertTrue(AppRun.follow().findViewById(R.id.relativeLayout_Empty).isShown());
  }

  /** From the home: a new list with this name, holding these products (found by search); returns the list's screen. */
  public static Activity newList(Activity home, String name, String... products) throws Exception {
    return newList(home, name, 0, products);
  }

  /** The same, the list with a photo of this colour from the camera (0: none). */
  static Activity newList(Activity home, String name, int photo, String... products) throws Exception {
    AppRun.tapText(home, "Create my list");
    Activity create = AppRun.follow();
    AppRun.tapText(create, "Other");
    AppRun.type(create, name);
    // The camera app is not run. The test writes a photo of that colour to the file named by the
    // intent's EXTRA_OUTPUT, returns RESULT_OK with no data, then accepts the crop screen that
    // follows.
    if (photo != 0) {
      create.findViewById(R.id.imageView).performClick();
      AppRun.clickDialog("Take a photo");
      Intent camera = AppRun.nextStarted();
      ListPhotoTest.writePhoto(new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
      shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
      Activity crop = AppRun.follow();
      AppRun.tapText(crop, crop.getString(android.R.string.ok));
      AppRun.returnTo(create, crop);
    }
    AppRun.tapText(create, "Create");
    AppRun.returnTo(home, create);
    AppRun.tapText(home, name);
    Activity list = AppRun.follow();
    // Each product is searched by its lowercase name, then tapped by its exact shown name; e.g.
    // Milk is typed as milk, then the row reading Milk is tapped.
    for (String product : products) {
      AppRun.clickMenu(list, "Search");
      AppRun.type(list, product.toLowerCase());
      AppRun.tapText(list, product);
    }
    return list;
  }

  /** Through the sync tutorial (the home's share button): sync on, then logs in or creates the account. */
  public static void turnSyncOn(Activity home, String button, String email) throws Exception {
    home.findViewById(R.id.bt_Share).performClick();
    Activity tutorial = AppRun.follow();
    tutorial.findViewById(R.id.bt_Positive1).performClick();
    tutorial.findViewById(R.id.bt_Positive2).performClick();
    Activity master = AppRun.follow();
    // Log in first switches the account screen to its existing-account form; any other button text
    // goes straight to logIn.
    if (button.equals("Log in")) {
      AppRun.tapText(master, "I already have an account");
    }
    AccountTest.logIn(master, button, email, PASSWORD);
    AppRun.returnTo(tutorial, master);
    // Back on the tutorial, the logged-in e-mail must be shown.
    assertTrue(AppRun.texts(tutorial.getWindow().getDecorView()).contains(email));
    tutorial.findViewById(R.id.bt_Positive3).performClick();
    tutorial.findViewById(R.id.bt_Positive4).performClick();
    AppRun.returnTo(home, tutorial);
  }

  /** Lets the device's clock run until the app's next sync run has ended; fails when it failed. */
  public static void awaitSync() throws Exception {
    // Counts finished runs, succeeded plus failed, so any run that ends after this point changes
    // the sum.
    int runs = Parameters.getInt(ParameterKey.SYNC_SUCCEEDED_COUNT) + Parameters.getInt(ParameterKey.SYNC_FAILED_COUNT);
    // Each round advances the main looper by 1 s and sleeps 100 ms, for up to 60 rounds (a minute
    // of device time); the loop stops as soon as the sum changes.
    for (int i = 0; i < 60 && runs == Parameters.getInt(ParameterKey.SYNC_SUCCEEDED_COUNT)
        + Parameters.getInt(ParameterKey.SYNC_FAILED_COUNT); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      Thread.sleep(100);
    }
    AppRun.idle();
    assertEquals("", Parameters.getString(ParameterKey.SYNC_LAST_FAILED_TIME));
  }
}
