/*
 * Stand-in for Google Play services' maps VisibleRegion (obfuscated field): e = latLngBounds, the
 * area the map's view shows.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
  public final LatLngBounds e;

  public VisibleRegion(LatLngBounds bounds) {
    e = bounds;
  }
}
