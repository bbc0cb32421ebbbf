package com.renmenex.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics service (setting AzureAnalyticsURL = /analytics/events): takes the app's batches, {"request":
 * {ZoneID, Country, Events: [{ID, EventName, ParamName, ParamValue, Date}]}} from AnalyticsEvent and Analytics,
 * keeps each event (with the batch's zone and country where it has none) and answers how many it took.
 */
public final class AnalyticsService {

  private static final List<JSONObject> received = new ArrayList<>();

  private AnalyticsService() {
  }

  static void register(StubServer server) {
    server.route("/analytics/events", (request, exchange) -> take(request.getJSONObject("request")));
  }

  static JSONObject take(JSONObject batch) throws Exception {
    JSONArray items = batch.getJSONArray("Events");
    synchronized (received) {
      for (int i = 0; i < items.length(); i++) {
        JSONObject item = items.getJSONObject(i);
        for (String key : new String[] {"ZoneID", "Country"}) {
          if (batch.has(key) && !item.has(key)) {
            item.put(key, batch.get(key));
          }
        }
        received.add(item);
      }
    }
    return new JSONObject().put("Received", items.length());
  }

  /** What the server has kept so far, oldest first. */
  public static List<JSONObject> received() {
    synchronized (received) {
      return new ArrayList<>(received);
    }
  }
}
