/*
 * Stand-in for the Android Wear support library's WatchViewStub: when attached to a window it
 * inflates its app:roundLayout on a round screen (when given) or its app:rectLayout otherwise into
 * itself, then calls the OnLayoutInflatedListener (at once if it is set later).
 */
package android.support.wearable.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
  public interface OnLayoutInflatedListener {
    void onLayoutInflated(WatchViewStub stub);
  }

  private int rectLayout;
  private int roundLayout;
  private boolean inflated;
  private OnLayoutInflatedListener listener;

  public WatchViewStub(Context context) {
    super(context);
  }

  public WatchViewStub(Context context, AttributeSet attrs) {
    super(context, attrs);
    for (int i = 0; i < attrs.getAttributeCount(); i++) {
      if ("rectLayout".equals(attrs.getAttributeName(i))) {
        rectLayout = attrs.getAttributeResourceValue(i, 0);
      } else if ("roundLayout".equals(attrs.getAttributeName(i))) {
        roundLayout = attrs.getAttributeResourceValue(i, 0);
      }
    }
  }

  public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
    this.listener = listener;
    if (inflated && listener != null) {
      listener.onLayoutInflated(this);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (inflated) {
      return;
    }
    inflated = true;
    boolean round = Build.VERSION.SDK_INT >= 23 && getResources().getConfiguration().isScreenRound();
    int layout = round && roundLayout != 0 ? roundLayout : rectLayout;
    if (layout != 0) {
      LayoutInflater.from(getContext()).inflate(layout, this, true);
    }
    if (listener != null) {
      listener.onLayoutInflated(this);
    }
  }
}
