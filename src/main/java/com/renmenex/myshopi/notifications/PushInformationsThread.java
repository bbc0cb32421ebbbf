/*
 * Reports the push handle, device id, account user id and zone to the notification service's
 * PushInformations endpoint on a background thread. A result of "1" sets
 * notificationsIsRegistered, which stops refreshRegistration from starting this thread again. Any
 * other result, or an exception, only logs and leaves the flag false, so a later refresh retries.
 */
package com.renmenex.myshopi.notifications;

import android.content.Context;

import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.AccountField;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;

import org.json.JSONObject;

final class PushInformationsThread extends Thread
{
	final Context context;
	
	PushInformationsThread(Context context) {
		this.context = context;
	}
	
	@Override
	public final void run() {
		
		try {
			JSONObject httpResponse = JsonHttp.post(new JSONObject()
			.put("ApiKey", "YOUR_API_KEY")
			.put("RegistrationID", Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID))
			.put("DeviceID", DeviceInfo.getUdid(context))
			.put("UserID", AccountSettings.getValue(AccountField.UserID))
			.put("ZoneID", Parameters.getString(ParameterKey.zoneID)),
			Settings2.getValue(SettingKey.NotificationURL) + "PushInformations",
			"pushInformations"
			,false);			
			// The result is compared as the string "1". getString throws when the key is absent,
			// which sends that case to the catch below.
			if (httpResponse != null && httpResponse.getString("PushInformationsResult").toString().equals("1")) {
				AppLogger.logTagged("NotificationsService - sendRegistration_V1", "Vous serez d\ufffdsormais notifi\ufffd des nouvelles promotions de myShopi.");
				// This flag is what the enabled-but-unregistered branch of refreshRegistration
				// tests.
				Parameters.setBoolean(ParameterKey.notificationsIsRegistered, true);
			}
			else {
				AppLogger.logTagged("NotificationsService - sendRegistration_V1", "Une erreur est survenue pendant l'inscription aux notifications sur Azure.");
			}
		}
		catch (Exception e) {
			AppLogger.logException(e);
		}
	}
}
