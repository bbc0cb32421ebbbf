/*
 * Stand-in for Google Play services' maps CameraPosition (obfuscated fields): a = target,
 * b = zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
  public final LatLng a;
  public final float b;

  public CameraPosition(LatLng target, float zoom) {
    a = target;
    b = zoom;
  }
}
