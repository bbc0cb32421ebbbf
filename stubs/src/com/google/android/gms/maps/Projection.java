/*
 * Stand-in for Google Play services' maps Projection: a() = getVisibleRegion.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
  private final VisibleRegion region;

  Projection(VisibleRegion region) {
    this.region = region;
  }

  public VisibleRegion a() {
    return region;
  }
}
