/*
 * Three analytics category constants, with no fields or methods beyond their names.
 */
package com.renmenex.analytics;

public enum AnalyticsCategory {
  ClubNestle,
  LoyaltyCard,
  Synchro
}
