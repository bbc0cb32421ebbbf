package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services' obfuscated BitmapDescriptorFactory: a(bitmap) = fromBitmap.
 */
public final class b {
  private b() {
  }

  public static BitmapDescriptor a(Bitmap bitmap) {
    return new BitmapDescriptor(bitmap);
  }
}
