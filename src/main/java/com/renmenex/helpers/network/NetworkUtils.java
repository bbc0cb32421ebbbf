package com.renmenex.helpers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {

  private static NetworkInfo getActiveNetwork(Context context) {
    if (context == null)
      return null;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm != null ? cm.getActiveNetworkInfo() : null;
  }

  public static boolean isConnected(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    return info != null && info.isConnected();
  }

  /** "WIFI", "MOBILE", ... or "none" when there is no connection. */
  public static String getConnectionType(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    return info != null && info.isConnected() ? info.getTypeName() : "none";
  }

  /** True when the url answers with a status below 400 within 5 seconds. */
  public static boolean isUrlReachable(String url) {
    int code = responseCode(url);
    return code > 0 && code < 400;
  }

  /** True when the server answers within 5 seconds, whatever the status. */
  public static boolean isServerReachable(String url) {
    return responseCode(url) > 0;
  }

  /** The status of a HEAD on the url, or -1 when nothing answers within 5 seconds. */
  private static int responseCode(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      connection.setRequestMethod("HEAD");
      return connection.getResponseCode();
    } catch (Exception e) {
      return -1;
    } finally {
      if (connection != null)
        connection.disconnect();
    }
  }
}
