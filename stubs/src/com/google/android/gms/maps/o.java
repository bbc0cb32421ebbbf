package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' obfuscated UiSettings (the caller's arguments were folded in):
 * a() = setZoomControlsEnabled(false), b() = setMyLocationButtonEnabled(true),
 * c() = setCompassEnabled(true), d() = setAllGesturesEnabled(true). Kept; the stand-in map draws
 * no controls.
 */
public final class o {
  boolean zoomControls = true;
  boolean myLocationButton;
  boolean compass;
  boolean gestures;

  public void a() {
    zoomControls = false;
  }

  public void b() {
    myLocationButton = true;
  }

  public void c() {
    compass = true;
  }

  public void d() {
    gestures = true;
  }
}
