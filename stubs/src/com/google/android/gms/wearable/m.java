/*
 * Stand-in for Google Play services' obfuscated MessageEvent (the phone build's name): a() = getPath,
 * b() = getData. Every event of the link is both.
 */
package com.google.android.gms.wearable;

public interface m extends MessageEvent {
  String a();

  byte[] b();
}
