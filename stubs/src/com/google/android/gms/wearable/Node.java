package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' wearable Node: one end of the device link.
 */
public interface Node {
  String getId();
}
