/*
 * Stand-in for Google Play services' obfuscated LocationListener: a(location) = onLocationChanged.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface e {
  void a(Location location);
}
