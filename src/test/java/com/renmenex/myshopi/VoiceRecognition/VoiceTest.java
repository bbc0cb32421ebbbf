/*
 * Checks voice input on a phone list. A speech recognizer activity is registered with the package
 * manager, and the menu entry starts it in the list's language. Its results open a choice of only
 * the products named, and ticking them and confirming adds them under their aisles. A later phrase
 * naming no product shows a toast and starts no screen.
 */
package com.renmenex.myshopi.VoiceRecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import com.renmenex.myshopi.Activities.CreateListTest;
import com.renmenex.testing.AppRun;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

  @Test
  public void aSpokenPhraseAddsTheMatchingProducts() throws Exception {
    // The device's speech recognizer.
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    // Without an activity for ACTION_RECOGNIZE_SPEECH the speech intent resolves to nothing, so
    // one is registered under a made-up component.
    ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognize");
    pm.addActivityIfNotPresent(recognizer);
    pm.addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));

    Activity list = CreateListTest.openNewList("Corner Market");

    AppRun.clickMenu(list, "Voice recognition");
    Intent listen = AppRun.nextStarted();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
    assertEquals("fr-FR", listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    // Returns two hypotheses as a recognizer does, the second one misheard.
    shadowOf(list).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
        RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("milk and bread", "mil can bred"))));
    // The device turns while the choice shows.
    Activity choose = AppRun.recreate(AppRun.follow());
    String shown = AppRun.texts(choose.getWindow().getDecorView());
    // Only the products named: Bread and Milk, to choose from.
    assertTrue(shown, shown.startsWith("Bread\n\nMilk\n\nCancel"));
    // Ticks every checkbox on the choice screen, so both products are picked before OK.
    for (android.view.View v : AppRun.views(choose.getWindow().getDecorView())) {
      if (v instanceof CheckBox) {
        v.performClick();
      }
    }
    AppRun.tapText(choose, "OK");
    AppRun.returnTo(list, choose);
    assertEquals("Bread and Milk are added", ShadowToast.getTextOfLatestToast());
    shown = AppRun.texts(list.getWindow().getDecorView());
    assertTrue(shown, shown.contains("DAIRY\nMilk\n\nBAKERY\nBread\n"));

    // Words that name no product open nothing (after the speech engine's checks, one for each screen made).
    assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", AppRun.nextStarted().getAction());
    assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", AppRun.nextStarted().getAction());
    AppRun.clickMenu(list, "Voice recognition");
    listen = AppRun.nextStarted();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
    shadowOf(list).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
        RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("xylophone"))));
    // The toast may not appear at once, so the looper is idled up to 100 times until it does.
    for (int i = 0; i < 100 && !"No matching product".equals(ShadowToast.getTextOfLatestToast()); i++) {
      AppRun.idle();
    }
    assertEquals("No matching product", ShadowToast.getTextOfLatestToast());
    // Null means the unmatched phrase started no activity. The two speech-engine checks were
    // drained above so they don't show up here.
    assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }
}
