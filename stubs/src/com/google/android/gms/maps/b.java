/*
 * Stand-in for Google Play services' obfuscated CameraUpdateFactory: a() = zoomOut,
 * a(latLng, zoom) = newLatLngZoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b {
  private b() {
  }

  public static CameraUpdate a() {
    return new CameraUpdate(null, 0, -1);
  }

  public static CameraUpdate a(LatLng latLng, float zoom) {
    return new CameraUpdate(latLng, zoom, 0);
  }
}
