/*
 * Stand-in for Google Play services' AdView (obfuscated members: a(d) = setAdSize,
 * a(String) = setAdUnitId, a(a_2) = setAdListener, a(AdRequest) = loadAd, a() = destroy). There
 * is no ad network here: every load ends, on the main thread, in a "no fill" failure reported to
 * the listener, and the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  /** AdRequest.ERROR_CODE_NO_FILL */
  public static final int ERROR_CODE_NO_FILL = 3;

  d adSize;
  String adUnitId;
  private a_2 listener;

  public AdView(Context context) {
    super(context);
  }

  public void a(d size) {
    adSize = size;
  }

  public void a(String unitId) {
    adUnitId = unitId;
  }

  public void a(a_2 adListener) {
    listener = adListener;
  }

  public void a(AdRequest request) {
    reportNoFill();
  }

  public void a() {
    listener = null;
  }

  /** Posted, so a listener set after the load call still hears the answer, as from a network. */
  protected final void reportNoFill() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.a(ERROR_CODE_NO_FILL);
        }
      }
    });
  }
}
