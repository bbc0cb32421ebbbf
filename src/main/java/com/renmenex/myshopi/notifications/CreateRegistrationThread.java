/*
 * Creates the server-side notification registration on a background thread by posting the stored
 * push handle, zone and app version to the leaflets service. When the reply reports success, the
 * returned id is saved under NOTIFICATIONS_AZURE_REGISTRATION_ID and
 * NotificationsManager.refreshRegistration runs, so the push or update steps can follow straight
 * away.
 */
package com.renmenex.myshopi.notifications;

import android.content.Context;

import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;

import org.json.JSONObject;

final class CreateRegistrationThread extends Thread
{
	final Context context;
	
	CreateRegistrationThread(Context context) {
		this.context = context;
	}
	
	@Override
	public final void run() {
		
		try {
			JSONObject httpResponse = JsonHttp.post(new JSONObject()
			.put("ApiKey", "YOUR_API_KEY")
			.put("ApplicationVersion", DeviceInfo.getAppVersion(context))
			.put("ZoneID", Parameters.getString(ParameterKey.zoneID))
			.put("Handle", Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID)),
			
			Settings2.getValue(SettingKey.LeafletsServicesUrl) + "notifications/createregistrationid",
			null
			,true);
			
			// Sauvegarde de la RegistrationId Azure
			if (httpResponse != null && httpResponse.getBoolean("Success")) {
				// Saving the id first matters because refreshRegistration and
				// UpdateRegistrationThread read it from Parameters.
				Parameters.setString(ParameterKey.NOTIFICATIONS_AZURE_REGISTRATION_ID, httpResponse.getString("RegistrationID"));
				NotificationsManager.refreshRegistration(context);
			}
		}
		catch (Exception exception) {
			// Failures are only printed and no id is saved, so the next onRegistered finds the id
			// empty and starts another creation.
			exception.printStackTrace();
		}
	}
}
