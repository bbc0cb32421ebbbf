/*
 * Stand-in for Google Play services' maps CameraUpdate: a move of the camera, made by the
 * obfuscated CameraUpdateFactory b.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
  final com.google.android.gms.maps.model.LatLng target;
  final float zoom;
  final float zoomBy;

  CameraUpdate(com.google.android.gms.maps.model.LatLng target, float zoom, float zoomBy) {
    this.target = target;
    this.zoom = zoom;
    this.zoomBy = zoomBy;
  }

  CameraPosition applyTo(CameraPosition position) {
    return new CameraPosition(target != null ? target : position.a, target != null ? zoom : position.b + zoomBy);
  }
}
