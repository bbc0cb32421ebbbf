/*
 * Stand-in for Google Play services' obfuscated Marker: a marker placed on the map stand-in with
 * its options. The getters (the library's real names) are for a run that looks at the map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class d {
  private final MarkerOptions options;

  public d(MarkerOptions options) {
    this.options = options;
  }

  public LatLng getPosition() {
    return options.position;
  }

  public String getTitle() {
    return options.title;
  }

  public String getSnippet() {
    return options.snippet;
  }

  public Bitmap getIcon() {
    return options.icon != null ? options.icon.bitmap : null;
  }
}
