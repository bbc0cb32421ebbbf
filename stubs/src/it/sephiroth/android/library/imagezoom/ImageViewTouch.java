/*
 * Stand-in for the imagezoom library's ImageViewTouch (obfuscated members: b(c) = setDisplayType,
 * a(Bitmap, Matrix) = setImageBitmap with a starting zoom matrix): shows its image placed by the
 * display type (fit to the view by default), zooms it by pinching (1x to 4x) or double tap, and
 * pans a zoomed image by dragging. A bitmap is held in the a_2 drawable (FastBitmapDrawable).
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.a.a_2;

public class ImageViewTouch extends ImageView {
  private static final float MAX_ZOOM = 4f;

  private c displayType = c.b;
  private final Matrix baseMatrix = new Matrix();
  private final Matrix userMatrix = new Matrix();
  private final ScaleGestureDetector scaleDetector;
  private final GestureDetector gestureDetector;

  public ImageViewTouch(Context context) {
    this(context, null);
  }

  public ImageViewTouch(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
      }
    });
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getZoom() <= 1f) {
          return false;
        }
        userMatrix.postTranslate(-distanceX, -distanceY);
        update();
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        if (getZoom() > 1f) {
          userMatrix.reset();
          update();
        } else {
          zoomBy(2f, e.getX(), e.getY());
        }
        return true;
      }
    });
  }

  public void b(c type) {
    displayType = type;
    placeImage();
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    a(bitmap, null);
  }

  public void a(Bitmap bitmap, Matrix startMatrix) {
    userMatrix.reset();
    if (startMatrix != null) {
      userMatrix.set(startMatrix);
    }
    setImageDrawable(bitmap != null ? new a_2(getResources(), bitmap) : null);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // Also called by ImageView's constructor (android:src), before this view's fields exist.
    if (baseMatrix != null) {
      placeImage();
    }
  }

  /** The zoom the user added on top of the display type's placement (1 = none). */
  public float getZoom() {
    float[] values = new float[9];
    userMatrix.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    placeImage();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    if (!scaleDetector.isInProgress()) {
      gestureDetector.onTouchEvent(event);
    }
    // While zoomed in, the drag pans the image instead of turning the pager's page.
    if (getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
    }
    return true;
  }

  private void zoomBy(float factor, float x, float y) {
    float zoom = getZoom();
    float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
    userMatrix.postScale(target / zoom, target / zoom, x, y);
    update();
  }

  private void placeImage() {
    Drawable drawable = getDrawable();
    baseMatrix.reset();
    if (drawable != null && getWidth() > 0 && getHeight() > 0
        && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
      float w = drawable.getIntrinsicWidth();
      float h = drawable.getIntrinsicHeight();
      float scale = Math.min(getWidth() / w, getHeight() / h);
      if (displayType == c.a || (displayType == c.c && scale > 1f)) {
        scale = 1f;
      }
      baseMatrix.postScale(scale, scale);
      baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }
    update();
  }

  /** Keeps a zoomed image over the view (no empty border on a side it covers), then shows it. */
  private void update() {
    Drawable drawable = getDrawable();
    Matrix display = new Matrix(baseMatrix);
    display.postConcat(userMatrix);
    if (drawable != null && getWidth() > 0 && getHeight() > 0) {
      RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      display.mapRect(rect);
      float dx = 0;
      float dy = 0;
      if (rect.width() <= getWidth()) {
        dx = (getWidth() - rect.width()) / 2f - rect.left;
      } else if (rect.left > 0) {
        dx = -rect.left;
      } else if (rect.right < getWidth()) {
        dx = getWidth() - rect.right;
      }
      if (rect.height() <= getHeight()) {
        dy = (getHeight() - rect.height()) / 2f - rect.top;
      } else if (rect.top > 0) {
        dy = -rect.top;
      } else if (rect.bottom < getHeight()) {
        dy = getHeight() - rect.bottom;
      }
      userMatrix.postTranslate(dx, dy);
      display.postTranslate(dx, dy);
    }
    setImageMatrix(display);
  }
}
