/*
 * Sends the full registration details to the leaflets service's create-or-update endpoint on a
 * background thread: app and OS versions, zone, device id, account user id, server registration
 * id, push handle and favourite retailer ids. refreshRegistration starts it while
 * NOTIFICATION_HAVE_TO_UPDATE_REGISTRATION is set, and the flag is cleared on success. An "IsGone"
 * reply clears the stored handle, which lets a later refresh request a new one through register.
 */
package com.renmenex.myshopi.notifications;

import android.content.Context;
import android.os.Build;

import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.leaflets.cache.FavoriteRetailerStore;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.AccountField;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateRegistrationThread extends Thread
{
	final Context context;
	
	UpdateRegistrationThread(Context context) {
		this.context = context;
	}
	
	@Override
	public final void run() {
		
		try {
			// Favourite retailer UUIDs are sent as strings; an empty store sends an empty array.
			JSONArray favorites = new JSONArray();
			for(UUID id : FavoriteRetailerStore.getFavoriteIds()){
			    favorites.put(id.toString());
			}
	
			JSONObject httpResponse = JsonHttp.post(new JSONObject()
			.put("ApiKey", "YOUR_API_KEY")
			.put("ApplicationVersion", DeviceInfo.getAppVersion(context))
			.put("OSVersion", Build.VERSION.RELEASE)
			.put("ZoneID", Parameters.getString(ParameterKey.zoneID))
			.put("Udid",DeviceInfo.getUdid(DatabaseFactory.appContext))
			.put("UserID", AccountSettings.getValue(AccountField.UserID))
			.put("RegistrationID", Parameters.getString(ParameterKey.NOTIFICATIONS_AZURE_REGISTRATION_ID))
			.put("Handle", Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID))
			.put("FavoritesLeafletRetailers", favorites),
			Settings2.getValue(SettingKey.LeafletsServicesUrl) + "notifications/createorupdateregistration",
			null
			,true);
			
			// The flag stays set on failure, so every refresh sends the update again until the
			// server reports success.
			if (httpResponse != null && httpResponse.getBoolean("Success")) {
				Parameters.setBoolean(ParameterKey.NOTIFICATION_HAVE_TO_UPDATE_REGISTRATION, false);
			}
			
			// This is checked independently of Success, so both can apply. getBoolean throws on a
			// missing key, so a reply without "Success" skips this check as well.
			if (httpResponse != null && httpResponse.getBoolean("IsGone")) {
				Parameters.setString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID, "");
			}
		}
		catch (Exception exception) {
			// Exceptions are only printed; the update flag is left set.
			exception.printStackTrace();
		}		
	}
}
