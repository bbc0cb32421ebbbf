/*
 * Stand-in for Google Play services' wearable Node: one end of the device link.
 */
package com.google.android.gms.wearable;

public interface Node {
  String getId();
}
