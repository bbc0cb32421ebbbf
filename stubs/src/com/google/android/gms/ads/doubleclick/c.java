/*
 * Stand-in for Google Play services' obfuscated PublisherAdRequest.Builder: a() = build.
 */
package com.google.android.gms.ads.doubleclick;

public final class c {
  public PublisherAdRequest a() {
    return new PublisherAdRequest();
  }
}
