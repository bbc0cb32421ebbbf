package com.renmenex.analytics;

import android.content.Context;

import com.renmenex.analytics.DataAccess.DA_AzureAnalytics;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * An event kept in the AzureAnalytics table until it has been sent to the AzureAnalyticsURL
 * setting. Static and thread-safe: callers may be worker threads with no Context.
 */
public final class AnalyticsEvent {

  private static final Object lock = new Object();

  public final UUID id;
  public final AnalyticsAction action;
  public final String paramName;
  public final String paramValue;
  public final Calendar date;

  public AnalyticsEvent(UUID id, AnalyticsAction action, String paramName, String paramValue, Calendar date) {
    this.id = id;
    this.action = action;
    this.paramName = paramName;
    this.paramValue = paramValue;
    this.date = date;
  }

  /** Records the event, then sends everything recorded on a background thread. */
  public static void send(Context context, AnalyticsAction action, String paramName, String paramValue) {
    record(action, paramName, paramValue);
    flushInBackground(context);
  }

  public static void send(Context context, AnalyticsAction action, String paramValue) {
    send(context, action, null, paramValue);
  }

  public static void send(AnalyticsAction action, String paramValue) {
    send(DatabaseFactory.appContext, action, null, paramValue);
  }

  private static void record(AnalyticsAction action, String paramName, String paramValue) {
    try {
      synchronized (lock) {
        DA_AzureAnalytics.insert(new AnalyticsEvent(UUID.randomUUID(), action, paramName, paramValue, Calendar.getInstance()));
      }
    } catch (Exception e) {
      AppLogger.logException(e);
    }
  }

  private static void flushInBackground(final Context context) {
    new Thread(new Runnable() {
      public void run() {
        flush(context);
      }
    }).start();
  }

  /**
   * Sends every recorded event to the AzureAnalyticsURL setting and removes those the server took.
   * Blocks: call from a worker thread. Returns the number of events sent.
   */
  public static int flush(Context context) {
    synchronized (lock) {
      try {
        ArrayList<AnalyticsEvent> events = DA_AzureAnalytics.getAzureAnalytics();
        JSONArray list = new JSONArray();
        for (AnalyticsEvent event : events) {
          list.put(toJson(event.id, event.action.toString(), event.paramName, event.paramValue, event.date.getTime()));
        }
        if (events.isEmpty() || !post(list))
          return 0;
        for (AnalyticsEvent event : events)
          DA_AzureAnalytics.delete(event);
        return events.size();
      } catch (Exception e) {
        AppLogger.logException(e);
        return 0;
      }
    }
  }

  static JSONObject toJson(UUID id, String eventName, String paramName, String paramValue, Date date) throws JSONException {
    return new JSONObject()
        .put("ID", id.toString())
        .put("EventName", eventName)
        .put("ParamName", paramName != null ? paramName : JSONObject.NULL)
        .put("ParamValue", paramValue != null ? paramValue : JSONObject.NULL)
        .put("Date", JsonDateUtils.toJsonDate(date));
  }

  /** POSTs the events with the zone and country to the AzureAnalyticsURL setting; true once the server took them. */
  static boolean post(JSONArray events) throws JSONException {
    String url = Settings2.getValue(SettingKey.AzureAnalyticsURL);
    if (url == null || url.length() == 0)
      return false;
    JSONObject data = new JSONObject()
        .put("ZoneID", Parameters.getString(ParameterKey.zoneID))
        .put("Country", Parameters.getString(ParameterKey.country))
        .put("Events", events);
    return JsonHttp.post(data, url, "request", false) != null;
  }
}
