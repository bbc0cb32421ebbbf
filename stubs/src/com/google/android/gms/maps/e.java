/*
 * Stand-in for Google Play services' obfuscated GoogleMap.OnInfoWindowClickListener:
 * a(marker) = onInfoWindowClick.
 */
package com.google.android.gms.maps;

public interface e {
  void a(com.google.android.gms.maps.model.d marker);
}
