/*
 * Asks the remote services endpoint whether a newer build is recommended for this device's zone.
 * It posts the installed version code, the zone ID and an API key as JSON to a path appended to
 * the ServicesUrl setting. It returns the service's result object only when its Status is 1 and
 * its version is higher than the installed one; any exception is logged and gives null.
 */
package com.renmenex.myshopi.cache;

import android.content.Context;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import org.json.JSONObject;

public final class AppVersionChecker
{

  /**
   * Returns a JSONObject containing version number and information for a new
   * version if one is available. Otherwise, returns null.
   */
  public static JSONObject getRecommendedVersion(Context context )
  {
    try
    {
      int currentVersion = DeviceInfo.getVersionCode(context);
      
      JSONObject data = new JSONObject()
          .put("ApiKey", "YOUR_API_KEY")
          .put("ZoneID", Parameters.getString(ParameterKey.zoneID))
          .put("ApplicationVersion", currentVersion);

      String address = Settings2.getValue(SettingKey.ServicesUrl);
      // The service path is joined to the setting without a separator, so the setting must end
      // with a slash.
      address += "services/example-app-ria-Web-AppVersionDomainService.svc/json/GetRecommendedApplicationVersion";

      JSONObject response = JsonHttp.post(data, address, "request", true);
      
      if (response != null)
      {
        // getJSONObject and getInt throw when a key is missing, which lands in the catch below and
        // yields null.
        JSONObject result = response.getJSONObject("GetRecommendedApplicationVersionResult");
        int serviceResult = result.getInt("Status");
        int serviceVersion = result.getInt("ApplicationVersion");
        // Example: installed 40 with Status 1 and version 42 returns the object; version 40, or
        // any Status other than 1, returns null.
        if (serviceResult == 1 && serviceVersion > currentVersion)
          return result;
      }
    }
    catch (Exception ex)
    {
      AppLogger.logException(ex);
    }
    return null;
  }
}
