/*
 * Stand-in for Google Play services' obfuscated GoogleApiClient.Builder (the phone build's name):
 * a(Api) = addApi, a(l) = addConnectionCallbacks, a(m) = addOnConnectionFailedListener,
 * a() = build. The client it builds is on the phone node.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.wearable.WearableLink;

import java.util.ArrayList;
import java.util.List;

public final class k {
  private final Context context;
  private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<GoogleApiClient.ConnectionCallbacks>();

  public k(Context context) {
    this.context = context;
  }

  public k a(Api api) {
    return this;
  }

  public k a(final l callback) {
    callbacks.add(new GoogleApiClient.ConnectionCallbacks() {
      @Override
      public void onConnected(Bundle connectionHint) {
        callback.a(connectionHint);
      }

      @Override
      public void onConnectionSuspended(int cause) {
        callback.a(cause);
      }
    });
    return this;
  }

  /** Kept for the caller's chain: connecting to the local link never fails. */
  public k a(m listener) {
    return this;
  }

  public j a() {
    return new j(context, WearableLink.PHONE, callbacks);
  }
}
