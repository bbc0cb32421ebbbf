/*
 * Stand-in for Google Play services' obfuscated AdListener (com.google.android.gms.ads.AdListener):
 * a() = onAdLoaded, a(int) = onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
  public void a() {
  }

  public void a(int errorCode) {
  }
}
