package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' MessageEvent: a path and a payload sent by the other node.
 */
public interface MessageEvent {
  String getPath();

  byte[] getData();
}
