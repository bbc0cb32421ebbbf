/*
 * Stand-in for Google Play services' obfuscated GoogleMap.OnMyLocationButtonClickListener:
 * m() = onMyLocationButtonClick (true when it handled the click).
 */
package com.google.android.gms.maps;

public interface f {
  boolean m();
}
