/*
 * A GridView that measures itself to the full height of its content, so every row is laid out and
 * an outer scrolling container does the scrolling.
 */
package com.renmenex.helpers.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView that shows all its rows, for use inside a ScrollView. */
public class ExpandedGridView extends GridView {

  public ExpandedGridView(Context context) {
    super(context);
  }

  public ExpandedGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec. With AT_MOST, the grid can
    // grow to the height of all its rows.
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
    // Storing the measured height in the layout params keeps later layout passes at the full
    // height.
    if (getLayoutParams() != null)
      getLayoutParams().height = getMeasuredHeight();
  }
}
