package com.renmenex.myshopi.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.renmenex.myshopi.R;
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

  static void awaitSubscribed(int count) throws Exception {
    for (int i = 0; i < 100 && DeviceService.subscribedDevices().size() != count; i++) {
      Thread.sleep(100);
      AppRun.idle();
    }
    assertEquals(count, DeviceService.subscribedDevices().size());
  }

  @Test
  public void theDeviceSubscribesOnceRegisteredAndUnsubscribesWhenNotificationsAreTurnedOff() throws Exception {
    AppRun.launchIn("France");
    // The push service answers the app's registration request with its handle.
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(C2DMBroadcastReceiver.REGISTRATION_ACTION).setPackage(app.getPackageName())
        .addCategory(app.getPackageName()).putExtra("registration_id", "push-handle-1"));
    awaitSubscribed(1);
    assertEquals("push-handle-1", DeviceService.registrations().get(0).getString("Handle"));
    JSONObject device = DeviceService.subscribedDevices().get(0);
    assertEquals("5f2b1c9a7e3d4e60", device.getString("DeviceID"));
    assertEquals("push-handle-1", device.getString("RegistrationID"));

    Activity settings = AppRun.start(new Intent(app, Notifications.class));
    settings.findViewById(R.id.checkBox_Notifications).performClick();
    awaitSubscribed(0);
  }
}
