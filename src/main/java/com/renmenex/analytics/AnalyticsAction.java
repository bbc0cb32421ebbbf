package com.renmenex.analytics;

/** The events kept in the AzureAnalytics table; stored by name. */
public enum AnalyticsAction {
  AddedToList,
  CocaCola_Beacons,
  EANNotMatch,
  ListItemAddedToList,
  Newsletter,
  PromotionView,
  Status
}
