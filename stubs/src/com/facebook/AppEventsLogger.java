/*
 * Stand-in for the Facebook SDK 3.x AppEventsLogger: activateApp only logs the activation; there
 * is no Facebook service here.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
  private AppEventsLogger() {
  }

  public static void activateApp(Context context, String applicationId) {
    Log.i("AppEventsLogger", "activateApp " + applicationId + " for " + context.getPackageName());
  }
}
