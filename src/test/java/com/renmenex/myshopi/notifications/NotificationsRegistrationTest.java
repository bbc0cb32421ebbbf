/*
 * Checks that the app registers with the push service and that the stub server records each handle
 * twice: once as a registration and once as a subscribed device. answerRegistration waits for the
 * app's registration request and replies to it, handOut delivers a handle the app did not ask for,
 * and awaitHandles polls the server state, as rendered by handles, until it matches. The test then
 * switches notifications off and on in the settings screen, expecting the subscription to be
 * dropped and a fresh registration to follow.
 */
package com.renmenex.myshopi.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.settings.Activities.Notifications;
import com.renmenex.stubserver.DeviceService;
import com.renmenex.testing.AppRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsRegistrationTest {

  /** The handles the server holds: of the registrations, then of the subscribed devices. */
  static String handles() throws Exception {
    // Each registration handle is followed by a space, then comes "/", then each device ID is
    // preceded by a space, so one handle on both sides reads "h / h" and a registration with no
    // device reads "h /".
    String out = "";
    for (JSONObject registration : DeviceService.registrations()) {
      out += registration.getString("Handle") + " ";
    }
    out += "/";
    for (JSONObject device : DeviceService.subscribedDevices()) {
      out += " " + device.getString("RegistrationID");
    }
    return out;
  }

  static void awaitHandles(String expected) throws Exception {
    // Polls up to 100 times at 100 ms, about 10 s, idling the main looper between checks so the
    // app's posted work runs; the final assert then reports the last state seen.
    for (int i = 0; i < 100 && !handles().equals(expected); i++) {
      Thread.sleep(100);
      AppRun.idle();
    }
    assertEquals(expected, handles());
  }

  /** The push service answers the app's registration request, which must have been sent, with this handle. */
  static void answerRegistration(String handle) {
    Application app = RuntimeEnvironment.getApplication();
    Intent request = shadowOf(app).getNextStartedService();
    // Skips other services the app started earlier; request ends as null if no registration
    // request was queued.
    while (request != null && !"com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
      request = shadowOf(app).getNextStartedService();
    }
    assertNotNull("no registration request was sent", request);
    handOut(handle);
  }

  /** The push service hands the app a handle. */
  static void handOut(String handle) {
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(C2DMBroadcastReceiver.REGISTRATION_ACTION).setPackage(app.getPackageName())
        .addCategory(app.getPackageName()).putExtra("registration_id", handle));
  }

  @Test
  public void theDeviceSubscribesWithEachHandleAndAgainWhenNotificationsAreTurnedOffAndOn() throws Exception {
    AppRun.launchIn("France");
    answerRegistration("push-handle-1");
    awaitHandles("push-handle-1 / push-handle-1");
    assertEquals("5f2b1c9a7e3d4e60", DeviceService.subscribedDevices().get(0).getString("DeviceID"));

    // A new handle moves both registrations to it.
    handOut("push-handle-2");
    awaitHandles("push-handle-2 / push-handle-2");

    Activity settings = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Notifications.class));
    settings.findViewById(R.id.checkBox_Notifications).performClick();
    awaitHandles("push-handle-2 /");
    // Unsubscribed, the app has dropped its handle.
    for (int i = 0; i < 50 && !Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID).isEmpty(); i++) {
      Thread.sleep(100);
    }
    // On again: the device registers anew.
    settings.findViewById(R.id.checkBox_Notifications).performClick();
    // Turning notifications back on must queue a new registration request, or answerRegistration
    // fails.
    answerRegistration("push-handle-3");
    awaitHandles("push-handle-3 / push-handle-3");
  }
}
