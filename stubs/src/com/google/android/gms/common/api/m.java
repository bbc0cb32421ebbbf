/*
 * Stand-in for Google Play services' obfuscated GoogleApiClient.OnConnectionFailedListener:
 * a(result) = onConnectionFailed.
 */
package com.google.android.gms.common.api;

public interface m {
  void a(com.google.android.gms.common.a_2 result);
}
