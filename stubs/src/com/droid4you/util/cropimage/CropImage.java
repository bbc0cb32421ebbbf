/*
 * Stand-in for the droid4you cropimage library's CropImage activity (a port of the Gallery crop
 * screen). Extras: "image-uri" (the picture), "save-uri" (where the crop goes), "aspectX"/"aspectY"
 * (the frame's shape), "outputX"/"outputY" with "scale" (the saved size), "return-data" (also
 * return the bitmap as "data"). It shows the picture with a crop frame that the user drags to
 * move, or by its lower right corner to resize; OK writes the framed part as a JPEG to the save
 * Uri and answers RESULT_OK with an Intent whose action is that Uri; Cancel (or a picture that
 * cannot be read) answers RESULT_CANCELED.
 */
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the picture from the "image-uri" extra, shrunk by halving until its longer side is at most
 * 2048 pixels, and hands it to CropView. CropView keeps the frame in pixels of that loaded bitmap;
 * onDraw and touch handling convert through a scale-to-fit matrix that is rebuilt on each draw.
 * save cuts the frame from the same loaded bitmap, so the crop has the loaded resolution, not the
 * file's. A touch near the frame's lower right corner resizes it, and any other drag moves it,
 * held inside the picture.
 */
public class CropImage extends Activity {
  private Bitmap source;
  private CropView cropView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();
    source = extras != null ? load(extras.getString("image-uri")) : null;
    if (source == null || extras.getString("save-uri") == null) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    cropView = new CropView(this, source, extras.getInt("aspectX"), extras.getInt("aspectY"));

    Button cancel = new Button(this);
    cancel.setText(android.R.string.cancel);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    Button save = new Button(this);
    save.setText(android.R.string.ok);
    save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });
    LinearLayout buttons = new LinearLayout(this);
    buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.BLACK);
    root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    setContentView(root);
  }

  private void save() {
    Bundle extras = getIntent().getExtras();
    RectF frame = cropView.frame;
    Bitmap cropped = Bitmap.createBitmap(source, Math.round(frame.left), Math.round(frame.top),
        Math.max(1, Math.round(frame.width())), Math.max(1, Math.round(frame.height())));
    int outputX = extras.getInt("outputX");
    int outputY = extras.getInt("outputY");
    if (extras.getBoolean("scale") && outputX > 0 && outputY > 0) {
      cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
    }
    Uri saveUri = Uri.parse(extras.getString("save-uri"));
    try {
      OutputStream out = "file".equals(saveUri.getScheme())
          ? new FileOutputStream(saveUri.getPath()) : getContentResolver().openOutputStream(saveUri);
      try {
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    Intent result = new Intent(saveUri.toString());
    if (extras.getBoolean("return-data")) {
      result.putExtra("data", cropped);
    }
    setResult(RESULT_OK, result);
    finish();
  }

  /** Reads the picture, scaled down by powers of two to at most 2048 pixels a side. */
  private Bitmap load(String uriString) {
    if (uriString == null) {
      return null;
    }
    Uri uri = Uri.parse(uriString);
    try {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inJustDecodeBounds = true;
      decode(uri, bounds);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2048) {
        options.inSampleSize *= 2;
      }
      return decode(uri, options);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
    InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
        ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    try {
      return BitmapFactory.decodeStream(in, null, options);
    } finally {
      in.close();
    }
  }

  /** The picture fitted to the view, with the crop frame (kept in picture pixels) over it. */
  static final class CropView extends View {
    final RectF frame = new RectF();
    private final Bitmap bitmap;
    private final float aspect;
    private final Matrix toView = new Matrix();
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private float lastX;
    private float lastY;
    private boolean resizing;

    CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
      super(context);
      this.bitmap = bitmap;
      aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0;
      dim.setColor(0x99000000);
      border.setColor(Color.WHITE);
      border.setStyle(Paint.Style.STROKE);
      border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
      float w = bitmap.getWidth() * 0.8f;
      float h = bitmap.getHeight() * 0.8f;
      if (aspect > 0) {
        w = Math.min(w, h * aspect);
        h = w / aspect;
      }
      frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
    }

    private float scale() {
      return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
      float scale = scale();
      toView.setScale(scale, scale);
      toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
      canvas.drawBitmap(bitmap, toView, null);
      RectF shown = new RectF();
      toView.mapRect(shown, frame);
      canvas.drawRect(0, 0, getWidth(), shown.top, dim);
      canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), dim);
      canvas.drawRect(0, shown.top, shown.left, shown.bottom, dim);
      canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, dim);
      canvas.drawRect(shown, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      float scale = scale();
      if (scale <= 0) {
        return false;
      }
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          RectF shown = new RectF();
          toView.mapRect(shown, frame);
          float corner = 48 * getResources().getDisplayMetrics().density;
          resizing = Math.abs(event.getX() - shown.right) < corner && Math.abs(event.getY() - shown.bottom) < corner;
          break;
        case MotionEvent.ACTION_MOVE:
          float dx = (event.getX() - lastX) / scale;
          float dy = (event.getY() - lastY) / scale;
          if (resizing) {
            resize(dx, dy);
          } else {
            move(dx, dy);
          }
          invalidate();
          break;
        default:
          break;
      }
      lastX = event.getX();
      lastY = event.getY();
      return true;
    }

    private void move(float dx, float dy) {
      dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
      dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
      frame.offset(dx, dy);
    }

    private void resize(float dx, float dy) {
      float minSide = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
      float w = Math.max(minSide, Math.min(bitmap.getWidth() - frame.left, frame.width() + dx));
      float h = Math.max(minSide, Math.min(bitmap.getHeight() - frame.top, frame.height() + dy));
      if (aspect > 0) {
        w = Math.min(w, h * aspect);
        h = w / aspect;
      }
      frame.right = frame.left + w;
      frame.bottom = frame.top + h;
    }
  }
}
