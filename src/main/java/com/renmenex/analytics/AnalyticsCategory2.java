/*
 * Twelve analytics category constants; LoyaltyCard and Synchro also appear in AnalyticsCategory.
 */
package com.renmenex.analytics;

public enum AnalyticsCategory2 {
  Cashback,
  Favorite,
  Leaflet,
  LoyaltyCard,
  OtherStats,
  PrintableCoupon,
  Recipe,
  ShoppingList,
  StoreLocator,
  Synchro,
  Watch,
  myShopi
}
