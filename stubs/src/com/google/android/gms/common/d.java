package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' obfuscated GooglePlayServicesClient.ConnectionCallbacks:
 * j() = onConnected, k() = onDisconnected.
 */
public interface d {
  void j();

  void k();
}
