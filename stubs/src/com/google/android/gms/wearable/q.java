/*
 * Stand-in for Google Play services' obfuscated PutDataMapRequest (the phone build's name):
 * a(path) = create, a() = getDataMap, b() = asPutDataRequest (takes a snapshot of the map).
 */
package com.google.android.gms.wearable;

public final class q {
  private final String path;
  private final i map = new i();

  private q(String path) {
    this.path = path;
  }

  public static q a(String path) {
    return new q(path);
  }

  public i a() {
    return map;
  }

  public PutDataRequest b() {
    return new PutDataRequest(path, map.copy());
  }
}
