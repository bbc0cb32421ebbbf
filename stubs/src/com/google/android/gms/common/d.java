/*
 * Stand-in for Google Play services' obfuscated GooglePlayServicesClient.ConnectionCallbacks:
 * j() = onConnected, k() = onDisconnected.
 */
package com.google.android.gms.common;

public interface d {
  void j();

  void k();
}
