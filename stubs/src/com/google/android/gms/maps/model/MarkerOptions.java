/*
 * Stand-in for Google Play services' maps MarkerOptions (obfuscated members): a(LatLng) = position,
 * a(BitmapDescriptor) = icon, a(String) = title, b(String) = snippet.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  LatLng position;
  BitmapDescriptor icon;
  String title;
  String snippet;

  public MarkerOptions a(LatLng latLng) {
    position = latLng;
    return this;
  }

  public MarkerOptions a(BitmapDescriptor descriptor) {
    icon = descriptor;
    return this;
  }

  public MarkerOptions a(String text) {
    title = text;
    return this;
  }

  public MarkerOptions b(String text) {
    snippet = text;
    return this;
  }
}
