/*
 * Stand-in for the drag-sort list view (com.mobeta.android.dslv, "drag-sort-listview"): a ListView
 * whose rows are dragged up or down with a finger (the whole row is the handle) and dropped at a
 * new place, which calls the DropListener with (from, to); a row swiped sideways across half the
 * list's width is flung out, which calls the RemoveListener with its position. The listeners
 * reorder or remove the data; the view only moves the dragged row while the finger is down.
 * a(i) / a(n) are the obfuscated setDropListener / setRemoveListener, a(int) is removeItem.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {
  public interface DropListener {
    void drop(int from, int to);
  }

  public interface RemoveListener {
    void remove(int which);
  }

  private DropListener dropListener;
  private RemoveListener removeListener;
  private final int touchSlop;
  private int from = INVALID_POSITION;
  private float downX;
  private float downY;
  /** 0: none yet, 1: dragging up/down, 2: swiping sideways. */
  private int gesture;

  public DragSortListView(Context context) {
    this(context, null);
  }

  public DragSortListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setDropListener(DropListener listener) {
    dropListener = listener;
  }

  public void setRemoveListener(RemoveListener listener) {
    removeListener = listener;
  }

  public void a(final i listener) {
    setDropListener(new DropListener() {
      @Override
      public void drop(int from, int to) {
        listener.a(from, to);
      }
    });
  }

  public void a(final n listener) {
    setRemoveListener(new RemoveListener() {
      @Override
      public void remove(int which) {
        listener.a(which);
      }
    });
  }

  /** The obfuscated removeItem(which): removes the row as a fling would, through the RemoveListener. */
  public void a(int which) {
    if (removeListener != null && which >= 0 && which < getCount()) {
      removeListener.remove(which);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      from = pointToPosition((int) ev.getX(), (int) ev.getY());
      downX = ev.getX();
      downY = ev.getY();
      gesture = 0;
    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startGesture(ev)) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (gesture == 0 && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startGesture(ev))) {
      return super.onTouchEvent(ev);
    }
    View row = from != INVALID_POSITION ? getChildAt(from - getFirstVisiblePosition()) : null;
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        if (row != null && gesture == 1) {
          row.setTranslationY(ev.getY() - downY);
        } else if (row != null) {
          row.setTranslationX(ev.getX() - downX);
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (row != null) {
          row.setTranslationX(0);
          row.setTranslationY(0);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
          finishGesture(ev);
        }
        gesture = 0;
        from = INVALID_POSITION;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
      default:
        return true;
    }
  }

  private boolean startGesture(MotionEvent ev) {
    if (gesture != 0 || from == INVALID_POSITION) {
      return gesture != 0;
    }
    float dx = Math.abs(ev.getX() - downX);
    float dy = Math.abs(ev.getY() - downY);
    if (dy > touchSlop && dy >= dx && dropListener != null) {
      gesture = 1;
    } else if (dx > touchSlop && dx > dy && removeListener != null) {
      gesture = 2;
    }
    if (gesture != 0) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return gesture != 0;
  }

  private void finishGesture(MotionEvent ev) {
    if (gesture == 1) {
      int to = pointToPosition((int) downX, (int) ev.getY());
      if (to == INVALID_POSITION) {
        to = ev.getY() < downY ? getFirstVisiblePosition() : Math.min(getLastVisiblePosition(), getCount() - 1);
      }
      if (to != from && to >= 0 && to < getCount()) {
        dropListener.drop(from, to);
      }
    } else if (gesture == 2 && Math.abs(ev.getX() - downX) > getWidth() / 2) {
      removeListener.remove(from);
    }
  }
}
