/*
 * Stand-in for the imagezoom library's obfuscated ImageViewTouchBase.DisplayType: a = NONE (the
 * image at its own size), b = FIT_TO_SCREEN, c = FIT_IF_BIGGER (shrunk to fit, never enlarged).
 */
package it.sephiroth.android.library.imagezoom;

public enum c {
  a, b, c
}
