package com.renmenex.myshopi.Services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.google.android.gms.wearable.WearableLink;
import com.renmenex.testing.AppRun;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchDisconnectTest {

  /**
   * An item is ticked on the watch, then the phone goes out of range before the watch redraws its list 500 ms later:
   * the watch drops the phone's lists and closes its list screen, and the delayed redraw no longer crashes.
   */
  @Test
  public void thePhoneLeavingRightAfterAnItemIsTickedClosesTheWatchListWithoutACrash() throws Exception {
    Activity watch = WatchTest.watchShowingAList("chee", "Cheese");
    AppRun.tapText(watch, "Cheese");
    WearableLink.setPeerConnected(RuntimeEnvironment.getApplication(), false);
    WearableLink.awaitDeliveries();
    AppRun.idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertTrue(watch.isFinishing());
  }
}
