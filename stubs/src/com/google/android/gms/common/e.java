package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' obfuscated GooglePlayServicesClient.OnConnectionFailedListener:
 * a(result) = onConnectionFailed.
 */
public interface e {
  void a(a_2 result);
}
