package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps VisibleRegion (obfuscated field): e = latLngBounds, the
 * area the map's view shows.
 */
public final class VisibleRegion {
  public final LatLngBounds e;

  public VisibleRegion(LatLngBounds bounds) {
    e = bounds;
  }
}
