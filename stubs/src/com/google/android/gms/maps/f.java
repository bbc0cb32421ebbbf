package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' obfuscated GoogleMap.OnMyLocationButtonClickListener:
 * m() = onMyLocationButtonClick (true when it handled the click).
 */
public interface f {
  boolean m();
}
