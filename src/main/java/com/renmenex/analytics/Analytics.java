package com.renmenex.analytics;

import android.content.Context;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Usage statistics: category / action / label hits kept in memory and sent in one batch to the
 * AzureAnalyticsURL setting by flush. Static and thread-safe: DA_* classes call it from worker
 * threads with no Context.
 */
public final class Analytics {

  private static final int MAX_HITS = 500;
  private static final Object lock = new Object();
  private static final Object sendLock = new Object();
  private static ArrayList<JSONObject> hits = new ArrayList<JSONObject>();
  private static String country;

  /** Starts a session for the country; its hits carry the country. */
  public static void startSession(Context context, String country) {
    synchronized (lock) {
      Analytics.country = country;
    }
  }

  public static void trackEvent(String category, String action, String label) {
    try {
      JSONObject hit = new JSONObject()
          .put("Category", category)
          .put("Action", action)
          .put("Label", label != null ? label : JSONObject.NULL)
          .put("Date", JsonDateUtils.toJsonDate(new Date()));
      synchronized (lock) {
        hit.put("Country", country != null ? country : JSONObject.NULL);
        if (hits.size() >= MAX_HITS)
          hits.remove(0);
        hits.add(hit);
      }
    } catch (Exception e) {
      AppLogger.logException(e);
    }
  }

  public static void trackEvent(AnalyticsCategory category, String action, String label) {
    trackEvent(category.toString(), action, label);
  }

  public static void trackEvent(AnalyticsCategory category, AnalyticsAction action, String label) {
    trackEvent(category.toString(), action.toString(), label);
  }

  public static void trackException(Exception e) {
    AppLogger.logException(e);
    StackTraceElement[] trace = e.getStackTrace();
    trackEvent("Exception", e.getClass().getName(),
        e.getMessage() + (trace.length > 0 ? " at " + trace[0] : ""));
  }

  /** Sends the hits kept so far on a background thread; they are dropped once the server took them. */
  public static void flush(Context context) {
    new Thread(new Runnable() {
      public void run() {
        send();
      }
    }).start();
  }

  /** Blocking send of the kept hits; returns how many went out. */
  static int send() {
    synchronized (sendLock) {
      ArrayList<JSONObject> batch;
      synchronized (lock) {
        batch = new ArrayList<JSONObject>(hits);
      }
      try {
        String url = Settings2.getValue(SettingKey.AzureAnalyticsURL);
        if (batch.isEmpty() || url == null || url.length() == 0)
          return 0;
        JSONArray list = new JSONArray();
        for (JSONObject hit : batch)
          list.put(hit);
        if (JsonHttp.post(new JSONObject().put("Hits", list), url, "request", false) == null)
          return 0;
        synchronized (lock) {
          hits.removeAll(batch);
        }
        return batch.size();
      } catch (Exception e) {
        AppLogger.logException(e);
        return 0;
      }
    }
  }
}
