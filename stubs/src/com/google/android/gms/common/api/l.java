/*
 * Stand-in for Google Play services' obfuscated GoogleApiClient.ConnectionCallbacks:
 * a(Bundle) = onConnected, a(int) = onConnectionSuspended.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface l {
  void a(int cause);

  void a(Bundle connectionHint);
}
