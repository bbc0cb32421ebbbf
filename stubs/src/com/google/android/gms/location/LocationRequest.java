/*
 * Stand-in for Google Play services' LocationRequest (obfuscated members; the caller's arguments
 * were folded in): a() = create, b() = setPriority(PRIORITY_HIGH_ACCURACY), c() = setFastestInterval
 * (every fix as it comes).
 */
package com.google.android.gms.location;

public final class LocationRequest {
  boolean highAccuracy;
  boolean everyFix;

  private LocationRequest() {
  }

  public static LocationRequest a() {
    return new LocationRequest();
  }

  public LocationRequest b() {
    highAccuracy = true;
    return this;
  }

  public LocationRequest c() {
    everyFix = true;
    return this;
  }
}
