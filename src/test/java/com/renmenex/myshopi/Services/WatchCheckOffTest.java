/*
 * Checks that tapping an item in the watch's list reaches the phone: the first item of the phone's
 * first list becomes checked.
 */
package com.renmenex.myshopi.Services;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchCheckOffTest {

  @Test
  public void anItemCheckedOffOnTheWatchIsCheckedOnThePhone() throws Exception {
    Activity watch = WatchTest.watchShowingAList("chee", "Cheese");
    AppRun.tapText(watch, "Cheese");
    ListItem2 cheese = ListCache.getLists().get(0).getAllItems().get(0);
    // The check reaches the phone asynchronously, so the test polls up to 50 × 100 ms, idling the
    // app between tries, before asserting.
    for (int i = 0; i < 50 && !cheese.isChecked(); i++) {
      Thread.sleep(100);
      AppRun.idle();
    }
    assertTrue(cheese.category.getName() + " is not checked on the phone", cheese.isChecked());
  }
}
