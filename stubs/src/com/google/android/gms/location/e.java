package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' obfuscated LocationListener: a(location) = onLocationChanged.
 */
public interface e {
  void a(Location location);
}
