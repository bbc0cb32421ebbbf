/*
 * Stand-in for the imagezoom library's obfuscated FastBitmapDrawable
 * (it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable): the drawable an
 * ImageViewTouch shows a bitmap with; a() = getBitmap.
 */
package it.sephiroth.android.library.imagezoom.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class a_2 extends BitmapDrawable {
  public a_2(Resources resources, Bitmap bitmap) {
    super(resources, bitmap);
  }

  public Bitmap a() {
    return getBitmap();
  }
}
