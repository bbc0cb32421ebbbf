/*
 * Stand-in for Google Play services' DoubleClick PublisherAdRequest: an empty request.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
  PublisherAdRequest() {
  }
}
