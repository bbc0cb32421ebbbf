/*
 * Stand-in for Google Play services' WearableListenerService: WearableLink creates each listener
 * service declared with the BIND_LISTENER action and calls it, on the link's thread, with what the
 * other node sends. a(m) is the phone build's obfuscated onMessageReceived; the real-named
 * onMessageReceived hands each event on to it.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
  public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  void attach(Context base) {
    attachBaseContext(base);
  }

  public void onPeerConnected(Node peer) {
  }

  public void onPeerDisconnected(Node peer) {
  }

  public void onDataChanged(DataEventBuffer dataEvents) {
  }

  public void onMessageReceived(MessageEvent messageEvent) {
    if (messageEvent instanceof m) {
      a((m) messageEvent);
    }
  }

  public void a(m messageEvent) {
  }
}
