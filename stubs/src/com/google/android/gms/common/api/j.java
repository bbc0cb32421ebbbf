/*
 * Stand-in for Google Play services' obfuscated GoogleApiClient (the phone build's name): a() =
 * connect(), c() = isConnected(). Built by k; sends from the phone node of WearableLink.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.List;

public class j extends GoogleApiClient {
  j(Context context, String localNode, List<ConnectionCallbacks> callbacks) {
    super(context, localNode, callbacks);
  }

  public void a() {
    connect();
  }

  public boolean c() {
    return isConnected();
  }
}
