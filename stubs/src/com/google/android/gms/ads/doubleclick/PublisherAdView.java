/*
 * Stand-in for Google Play services' DoubleClick PublisherAdView (obfuscated members as in the
 * AdView stand-in; a(PublisherAdRequest) = loadAd). Loads nothing: the listener hears "no fill",
 * so the splash screen goes on without an ad.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView {
  public PublisherAdView(Context context) {
    super(context);
  }

  public void a(PublisherAdRequest request) {
    reportNoFill();
  }
}
