/*
 * Stand-in for the capture activity of the app's repackaged ZXing Barcode Scanner for older
 * Android versions (zxing_gingerbread): the same camera stand-in as the zxing_ics one (codes are
 * put in front of it with com.google.zxing_ics.client.android.CaptureActivity.scan).
 */
package com.google.zxing_gingerbread.client.android;

public class CaptureActivity extends com.google.zxing_ics.client.android.CaptureActivity {
}
