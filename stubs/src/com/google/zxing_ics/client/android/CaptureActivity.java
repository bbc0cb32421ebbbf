/*
 * Stand-in for the capture activity of the app's repackaged ZXing Barcode Scanner (zxing_ics):
 * the camera. It shows a viewfinder with the "TITLE" extra and waits until a code is put in front
 * of the camera with scan(contents, format) (a zxing BarcodeFormat name); a code that the
 * "SCAN_MODE" extra reads (PRODUCT_MODE, ONE_D_MODE, QR_CODE_MODE, DATA_MATRIX_MODE; any format
 * without one) ends it with RESULT_OK and the extras SCAN_RESULT and SCAN_RESULT_FORMAT, as the
 * real scanner answers. Back answers RESULT_CANCELED.
 */
package com.google.zxing_ics.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class CaptureActivity extends Activity {
  private static final List<String> PRODUCT_FORMATS = Arrays.asList("UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14", "RSS_EXPANDED");
  private static final List<String> ONE_D_FORMATS = Arrays.asList("UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14", "RSS_EXPANDED",
      "CODE_39", "CODE_93", "CODE_128", "ITF", "CODABAR");

  private static String pendingContents;
  private static String pendingFormat;
  private static CaptureActivity showing;

  /** Puts a code in front of the camera: read by the capture screen now showing, or the next one. */
  public static void scan(String contents, String format) {
    pendingContents = contents;
    pendingFormat = format;
    if (showing != null) {
      showing.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (showing != null) {
            showing.read();
          }
        }
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout viewfinder = new FrameLayout(this);
    viewfinder.setBackgroundColor(Color.BLACK);
    TextView title = new TextView(this);
    title.setTextColor(Color.WHITE);
    title.setGravity(Gravity.CENTER);
    title.setText(getIntent().getStringExtra("TITLE"));
    viewfinder.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    setContentView(viewfinder);
  }

  @Override
  protected void onResume() {
    super.onResume();
    showing = this;
    read();
  }

  @Override
  protected void onPause() {
    if (showing == this) {
      showing = null;
    }
    super.onPause();
  }

  private void read() {
    if (pendingContents == null || isFinishing() || !reads(pendingFormat)) {
      return;
    }
    Intent result = new Intent(getIntent().getAction());
    result.putExtra("SCAN_RESULT", pendingContents);
    result.putExtra("SCAN_RESULT_FORMAT", pendingFormat);
    pendingContents = null;
    pendingFormat = null;
    setResult(RESULT_OK, result);
    finish();
  }

  private boolean reads(String format) {
    String mode = getIntent().getStringExtra("SCAN_MODE");
    if ("PRODUCT_MODE".equals(mode)) {
      return PRODUCT_FORMATS.contains(format);
    } else if ("ONE_D_MODE".equals(mode)) {
      return ONE_D_FORMATS.contains(format);
    } else if ("QR_CODE_MODE".equals(mode)) {
      return "QR_CODE".equals(format);
    } else if ("DATA_MATRIX_MODE".equals(mode)) {
      return "DATA_MATRIX".equals(format);
    }
    return true;
  }
}
