package com.renmenex.analytics;

import android.content.Context;

import com.renmenex.helpers.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Usage statistics: category / action / label hits kept in memory and sent by flush in one batch,
 * as AnalyticsEvent sends its events (action as EventName, category as ParamName, label as
 * ParamValue). Static and thread-safe: DA_* classes call it from worker threads with no Context.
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
      JSONObject hit = AnalyticsEvent.toJson(UUID.randomUUID(), action, category, label, new Date());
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
        JSONArray list = new JSONArray();
        for (JSONObject hit : batch)
          list.put(hit);
        if (batch.isEmpty() || !AnalyticsEvent.post(list))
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
