/*
 * Stand-in for Google Play services' obfuscated GooglePlayServicesClient.OnConnectionFailedListener:
 * a(result) = onConnectionFailed.
 */
package com.google.android.gms.common;

public interface e {
  void a(a_2 result);
}
