/*
 * Lists a second set of analytics event actions as enum constants; the enum holds only the names,
 * with no fields or behaviour of its own.
 */
package com.renmenex.analytics;

public enum AnalyticsAction2 {
  Activation,
  Cashback_details,
  Cashback_request,
  ClickOnUrl,
  CocaCola_Beacons_Notif_Click,
  Detail,
  ItemsAddedToList,
  LeafletPageView,
  NumberItemsAddedToList,
  ProductChecked,
  Savings_details,
  Savings_request,
  ShareRequest,
  Start,
  Subscribe_LeafletRetailer_Leaflet_Email,
  Subscribe_LeafletRetailer_Leaflet_Notification
}
