/*
 * Stand-in for Google Play services' GoogleApiClient, as used with Wearable.API: a client of the
 * in-process device link (WearableLink). Connecting to the local services always works; connect()
 * finishes on the main thread, like the real asynchronous connect. A client built with this
 * Builder (the real names, which the watch app uses) is on the watch node; one built with the
 * obfuscated k (the phone app) is on the phone node.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.WearableLink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {
  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  public static final class Builder {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addApi(Api api) {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
      callbacks.add(callback);
      return this;
    }

    /** Kept for the caller's chain: connecting to the local link never fails. */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(context, WearableLink.WATCH, callbacks);
    }
  }

  private final Context context;
  private final String localNode;
  private final List<ConnectionCallbacks> callbacks;
  private volatile boolean connected;

  protected GoogleApiClient(Context context, String localNode, List<ConnectionCallbacks> callbacks) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.localNode = localNode;
    this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
  }

  public Context getContext() {
    return context;
  }

  /** The link node this client sends from: WearableLink.PHONE or WearableLink.WATCH. */
  public String getLocalNode() {
    return localNode;
  }

  public void connect() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (!connected) {
          connected = true;
          for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
          }
        }
      }
    });
  }

  public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
    connected = true;
    return new ConnectionResult(ConnectionResult.SUCCESS);
  }

  public boolean isConnected() {
    return connected;
  }

  public void disconnect() {
    connected = false;
  }
}
