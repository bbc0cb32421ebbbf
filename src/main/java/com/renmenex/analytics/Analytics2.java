package com.renmenex.analytics;

import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.leaflets.model.Retailer;

/** Typed statistics: the same hits as Analytics, with category and action from the enums. */
public final class Analytics2 {

  public static void track(AnalyticsCategory2 category, AnalyticsAction2 action) {
    track(category, action, null);
  }

  public static void track(AnalyticsCategory2 category, AnalyticsAction2 action, String label) {
    Analytics.trackEvent(category.toString(), action.toString(), label);
  }

  public static String getRetailerLabel(Retailer retailer) {
    return retailer == null ? "" : retailer.name + "|" + retailer.guid;
  }

  /** Label of a leaflet page view: retailer, leaflet, and the page when known. */
  public static String leafletParams(Leaflet leaflet, Integer page) {
    if (leaflet == null)
      return "";
    return getRetailerLabel(leaflet.retailer) + "|" + leaflet.name + "|" + leaflet.guid
        + (page != null ? "|" + page : "");
  }
}
