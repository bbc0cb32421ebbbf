/*
 * Checks that a message pushed to the app is shown as a notification and that tapping it opens the
 * app. push sends the payload in the receive broadcast's extra and idles the looper so the
 * receiver's work completes, and shown then finds the resulting notification by its title.
 */
package com.renmenex.myshopi.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.Activities.SplashScreen;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

  /** The push service hands the app a message. */
  static void push(String payload) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(C2DMBroadcastReceiver.RECEIVE_ACTION).setPackage(app.getPackageName())
        .addCategory(app.getPackageName()).putExtra("payload", payload));
    AppRun.idle();
  }

  /** The notification shown with this title (the watch app, in the same process, shows its own). */
  static Notification shown(String title) {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : shadowOf(manager).getAllNotifications()) {
      // String.valueOf turns a missing title into "null", so such a notification never matches and
      // never throws.
      if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
        return n;
      }
    }
    return null;
  }

  @Test
  public void aPushMessageIsShownAndItsTapOpensTheApp() throws Exception {
    Activity home = AppRun.launchIn("France");
    home.finish();
    // The payload holds three fields split by "|"; the asserts below expect the second as the
    // title and the third as the text.
    push("News|Weekend offers|Fresh bread every morning");

    Notification notification = shown("Weekend offers");
    assertEquals("Fresh bread every morning", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

    // Sending the content intent must start the splash screen with the actionGoTo action, which in
    // turn forwards to the shopping lists.
    notification.contentIntent.send();
    Activity splash = AppRun.follow();
    assertEquals(SplashScreen.class, splash.getClass());
    assertEquals("actionGoTo", splash.getIntent().getAction());
    assertEquals(ShoppingLists.class, AppRun.followFrom(splash).getClass());
  }
}
