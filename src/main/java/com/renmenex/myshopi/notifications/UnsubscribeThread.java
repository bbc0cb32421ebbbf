/*
 * Asks the notification service to unsubscribe this device, on a background thread started by
 * refreshRegistration when notifications are disabled but still registered. On success it clears
 * the stored handle and notificationsIsRegistered, so that branch of refreshRegistration stops
 * firing. The server registration id stays stored.
 */
package com.renmenex.myshopi.notifications;

import android.content.Context;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;

import java.util.UUID;

import org.json.JSONObject;

final class UnsubscribeThread extends Thread
{
	final Context context;
	
	UnsubscribeThread(Context context) {
		this.context = context;
	}
	
	@Override
	public final void run() {
		
		try {
			JSONObject httpResponse = JsonHttp.post(new JSONObject()
			.put("ApiKey", "YOUR_API_KEY")
			.put("DeviceID", DeviceInfo.getUdid(context))
			.put("UserID", UUID.randomUUID().toString()),
			Settings2.getValue(SettingKey.NotificationURL) + "Unsuscribe",
			null
			,false);
			
			// suppression de la GCM RegistrationId
			if (httpResponse != null && ((httpResponse.getString("UnsuscribeResult").toString().equals("1")) 
					|| (httpResponse.getString("UnsuscribeResult").toString().equals("-1")))) {
				// With the handle empty, a later re-enable makes refreshRegistration call register
				// for a new one.
				Parameters.setString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID, "");
				Parameters.setBoolean(ParameterKey.notificationsIsRegistered, false);
				AppLogger.logTagged("NotificationsService - onUnregistration", "D\ufffdsinscrit des serveurs Azure");
			}
			else {
				AppLogger.logTagged("NotificationsService - onError", "Une erreur est survenue lors de la d\ufffdsinscription aux notifications sur Azure.");
			}
		}
		catch (Exception e) {
			AppLogger.logException(e);
		}
	}
}
