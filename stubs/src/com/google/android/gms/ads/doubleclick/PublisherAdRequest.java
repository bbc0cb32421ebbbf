package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Play services' DoubleClick PublisherAdRequest: an empty request.
 */
public final class PublisherAdRequest {
  PublisherAdRequest() {
  }
}
