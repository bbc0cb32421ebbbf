package com.renmenex.myshopi.Services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.google.android.gms.wearable.WearableLink;
import com.renmenex.myshopi.Activities.CreateListTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

  /**
   * From a fresh install in France: a list for Corner Market with the product found by searching for the text; then the
   * watch comes in range (it asks the phone for its lists) and its launcher screen is started beside the phone app.
   */
  public static Activity watchShowingAList(String search, String product) throws Exception {
    Activity list = CreateListTest.openNewList("Corner Market");
    AppRun.clickMenu(list, "Search");
    AppRun.type(list, search);
    AppRun.tapText(list, product);

    Svc_ShoppingList.clear();
    WearableLink.setPeerConnected(RuntimeEnvironment.getApplication(), false);
    WearableLink.setPeerConnected(RuntimeEnvironment.getApplication(), true);
    for (int i = 0; i < 50 && Svc_ShoppingList.getShoppingLists().isEmpty(); i++) {
      Thread.sleep(100);
      WearableLink.awaitDeliveries();
      AppRun.idle();
    }
    return AppRun.start(watchLauncher());
  }

  /** The watch program's launcher entry: the launcher entry that is not the phone app's. */
  static Intent watchLauncher() {
    PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
    for (ResolveInfo entry : packages.queryIntentActivities(main, 0)) {
      if (!entry.activityInfo.name.equals(packages.getLaunchIntentForPackage(pkg).getComponent().getClassName())) {
        return main.setClassName(pkg, entry.activityInfo.name);
      }
    }
    return null;
  }

  /** Waits (up to 5 s) until the screen shows the text; returns what it shows. */
  static String awaitShown(Activity activity, String text) throws Exception {
    String shown = "";
    for (int i = 0; i < 50 && !shown.contains(text); i++) {
      Thread.sleep(100);
      WearableLink.awaitDeliveries();
      AppRun.idle();
      shown = AppRun.texts(activity.getWindow().getDecorView());
    }
    return shown;
  }

  @Test
  public void theWatchAsksThePhoneForItsListsAndShowsTheirItems() throws Exception {
    Activity watch = watchShowingAList("chee", "Cheese");
    assertEquals("Corner Market\nCheese\nSpeak\nmyShopi Watch\n", AppRun.texts(watch.getWindow().getDecorView()));
  }
}
