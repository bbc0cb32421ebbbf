/*
 * Stand-in for Google Play services' obfuscated AdSize (com.google.android.gms.ads.AdSize): a width
 * and height in dp; g = SMART_BANNER (full width, automatic height).
 */
package com.google.android.gms.ads;

public final class d {
  public static final d g = new d(-1, -2);

  final int width;
  final int height;

  public d(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
