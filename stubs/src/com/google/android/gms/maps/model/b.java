/*
 * Stand-in for Google Play services' obfuscated BitmapDescriptorFactory: a(bitmap) = fromBitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b {
  private b() {
  }

  public static BitmapDescriptor a(Bitmap bitmap) {
    return new BitmapDescriptor(bitmap);
  }
}
