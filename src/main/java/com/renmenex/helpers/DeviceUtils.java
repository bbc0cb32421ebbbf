/*
 * Answers questions about the device from its screen configuration and its installed activities,
 * with no state of its own.
 */
package com.renmenex.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.speech.RecognizerIntent;

public final class DeviceUtils {

  /** Large or extra-large screens. */
  public static boolean isTablet(Resources resources) {
    // The masked size values are ordered constants, so comparing with >= LARGE also accepts XLARGE
    // screens.
    int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /** Extra-large screens only. */
  public static boolean isLargeScreen(Resources resources) {
    int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  /**
   * True when at least one installed activity handles the speech recognition intent; a null
   * context gives false instead of throwing.
   */
  public static boolean isVoiceRecognitionAvailable(Context context) {
    return context != null && !context.getPackageManager()
        .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
  }
}
