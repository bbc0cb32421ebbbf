/*
 * Stand-in for the Android Wear support library's GridViewPager: the columns of the current row are
 * pages of a support ViewPager (swiped sideways); setCurrentItem can move to another row.
 * getCurrentItem() gives x = column, y = row.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one row at a time as the pages of an inner ViewPager, so a swipe only moves between
 * columns and the row changes only through setCurrentItem, unlike the Wear library's
 * GridViewPager, where a vertical swipe moves between rows.
 */
public class GridViewPager extends FrameLayout {
  public interface OnPageChangeListener {
    void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

    void onPageSelected(int row, int column);

    void onPageScrollStateChanged(int state);
  }

  private final ViewPager pager;
  private GridPagerAdapter adapter;
  private int row;
  private OnPageChangeListener listener;

  public GridViewPager(Context context) {
    this(context, null);
  }

  public GridViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    pager = new ViewPager(context);
    addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
          // The row offset and row offset pixels are always 0 in this stub, since rows never
          // scroll here.
          listener.onPageScrolled(row, position, 0, positionOffset, 0, positionOffsetPixels);
        }
      }

      @Override
      public void onPageSelected(int position) {
        if (listener != null) {
          listener.onPageSelected(row, position);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        if (listener != null) {
          listener.onPageScrollStateChanged(state);
        }
      }
    });
  }

  public void setAdapter(GridPagerAdapter adapter) {
    this.adapter = adapter;
    row = 0;
    pager.setAdapter(adapter != null ? new RowAdapter(adapter, 0) : null);
  }

  public GridPagerAdapter getAdapter() {
    return adapter;
  }

  public void setOnPageChangeListener(OnPageChangeListener listener) {
    this.listener = listener;
  }

  public Point getCurrentItem() {
    return new Point(pager.getCurrentItem(), row);
  }

  public void setCurrentItem(int row, int column, boolean smoothScroll) {
    if (adapter != null && row != this.row && row >= 0 && row < adapter.getRowCount()) {
      this.row = row;
      pager.setAdapter(new RowAdapter(adapter, row));
    }
    pager.setCurrentItem(column, smoothScroll);
  }

  /** One row of the grid as the pages of the inner ViewPager. */
  private static final class RowAdapter extends PagerAdapter {
    private final GridPagerAdapter grid;
    private final int row;

    RowAdapter(GridPagerAdapter grid, int row) {
      this.grid = grid;
      this.row = row;
    }

    @Override
    public int getCount() {
      return grid.getColumnCount(row);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return grid.instantiateItem(container, row, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      grid.destroyItem(container, row, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return grid.isViewFromObject(view, object);
    }
  }
}
