package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Play services' obfuscated PublisherAdRequest.Builder: a() = build.
 */
public final class c {
  public PublisherAdRequest a() {
    return new PublisherAdRequest();
  }
}
