package com.renmenex.myshopi.Services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.wearable.WearableLink;
import com.renmenex.myshopi.Activities.ShoppingList;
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
   * watch comes in range (it asks the phone for its lists) and its list screen is started beside the phone app.
   */
  static Activity watchShowingAList(String search, String product) throws Exception {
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
    return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingList.class)
        .putExtra(ShoppingList.EXTRA_SHOPPING_LIST_ID, Svc_ShoppingList.getShoppingLists().get(0).id.toString()));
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
