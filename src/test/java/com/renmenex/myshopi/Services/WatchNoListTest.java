package com.renmenex.myshopi.Services;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.WearableLink;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchNoListTest {

  /** A fresh install with no list: the phone sends none, and the watch's launcher screen closes itself. */
  @Test
  public void theWatchStartedWithNoListClosesItsScreen() throws Exception {
    AppRun.launchIn("Belgique (Français)");
    Svc_ShoppingList.clear();
    WearableLink.setPeerConnected(RuntimeEnvironment.getApplication(), true);
    WearableLink.awaitDeliveries();
    AppRun.idle();
    assertTrue(AppRun.start(WatchTest.watchLauncher()).isFinishing());
  }
}
