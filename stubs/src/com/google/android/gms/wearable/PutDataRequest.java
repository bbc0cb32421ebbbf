/*
 * Stand-in for Google Play services' PutDataRequest: a path and a snapshot of the map to store
 * there.
 */
package com.google.android.gms.wearable;

public final class PutDataRequest {
  final String path;
  final DataMap map;

  PutDataRequest(String path, DataMap map) {
    this.path = path;
    this.map = map;
  }
}
