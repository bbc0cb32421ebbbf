/*
 * Gathers device and app facts for the services and for support mails: a device id that stays the
 * same across calls, the app's version name and code from the package manager, and a readable
 * device name. getUdid keeps its answer in a static field and is synchronized on the class. When
 * ANDROID_ID is missing or empty, it falls back to an id kept in the "device" preferences.
 * getReport joins all of these into one text block.
 */
package com.renmenex.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceInfo {

  private static String udid;

  /** The device id sent to the services: ANDROID_ID, or an id made once and kept. */
  public static synchronized String getUdid(Context context) {
    // Only the first call does any work. Later calls return the cached value, even when they pass
    // a different Context.
    if (udid == null) {
      udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (udid == null || udid.length() == 0) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        udid = prefs.getString("udid", null);
        // A random UUID is made only when neither ANDROID_ID nor the stored preference exists.
        // commit writes it at once, so a later run finds the same id.
        if (udid == null) {
          udid = UUID.randomUUID().toString();
          prefs.edit().putString("udid", udid).commit();
        }
      }
    }
    return udid;
  }

  /**
   * Both version getters use this. Any failure of the package lookup gives null, so they fall back
   * to "" or 0.
   */
  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (Exception e) {
      return null;
    }
  }

  /** The version name, "" when unknown. */
  public static String getAppVersion(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info != null && info.versionName != null ? info.versionName : "";
  }

  public static int getVersionCode(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info != null ? info.versionCode : 0;
  }

  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    String model = Build.MODEL == null ? "" : Build.MODEL;
    // Avoids printing the maker twice: manufacturer "M" with model "M 5" gives "M 5", while model
    // "5" gives "M 5". An empty manufacturer always matches, so the model alone is returned.
    return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
  }

  /** Device details for a support mail. */
  public static String getReport(Context context) {
    return "\n\nApplication: " + getAppVersion(context) + " (" + getVersionCode(context) + ")"
        + "\nDevice: " + getDeviceName()
        + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
        + "\nId: " + getUdid(context) + "\n";
  }
}
