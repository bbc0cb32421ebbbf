/*
 * Stand-in for Google Play services' wearable Asset: a blob of bytes that travels with a data item
 * over WearableLink. a(bytes) is the phone build's obfuscated createFromBytes.
 */
package com.google.android.gms.wearable;

public final class Asset {
  final byte[] data;

  private Asset(byte[] data) {
    this.data = data;
  }

  public static Asset a(byte[] data) {
    return new Asset(data.clone());
  }
}
