/*
 * Stand-in for Google Play services' obfuscated GoogleMap.OnCameraChangeListener: l() =
 * onCameraChange (the position is read from the map).
 */
package com.google.android.gms.maps;

public interface d {
  void l();
}
