/*
 * Stand-in for Google Play services' MessageEvent: a path and a payload sent by the other node.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
  String getPath();

  byte[] getData();
}
