package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' obfuscated GoogleMap.OnCameraChangeListener: l() =
 * onCameraChange (the position is read from the map).
 */
public interface d {
  void l();
}
