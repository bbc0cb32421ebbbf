/*
 * Checks that a product spoken on the watch ends up in the phone's list. The speech result opens a
 * choice screen, the chosen product is added on the phone, and the phone's lists come back to the
 * watch.
 */
package com.renmenex.myshopi.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.testing.AppRun;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchVoiceTest {

  @Test
  public void anItemSpokenOnTheWatchIsAddedToThePhonesList() throws Exception {
    Activity watch = WatchTest.watchShowingAList("chee", "Cheese");
    AppRun.tapText(watch, "Speak");
    Intent listen = AppRun.nextStarted();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
    // Answers the recognizer intent as if it had heard "milk", which leads the watch to the choice
    // screen followed next.
    shadowOf(watch).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
        RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("milk"))));
    Activity choose = AppRun.follow();
    String shown = WatchTest.awaitShown(choose, "Milk");
    assertTrue(shown, shown.contains("Choose your product"));
    AppRun.tapText(choose, "Milk");
    // A second tap before the screen closes adds nothing more.
    AppRun.tapText(choose, "Milk");
    AppRun.returnTo(watch, choose);
    // Added on the phone, which sends its lists back to the watch.
    shown = WatchTest.awaitShown(watch, "Milk");
    assertTrue(shown, shown.contains("Cheese") && shown.contains("Milk"));
    // Cheese plus a single Milk makes 2, which proves the second tap added nothing.
    assertEquals(2, ListCache.getLists().get(0).getAllItems().size());
  }
}
