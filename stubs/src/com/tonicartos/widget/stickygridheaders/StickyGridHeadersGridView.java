/*
 * Stand-in for StickyGridHeaders' StickyGridHeadersGridView: a GridView that shows a
 * StickyGridHeadersBaseAdapter as sections, each header on its own full-width row above its items
 * (the section's last row is filled up with empty cells). Headers scroll with the items; a() is the
 * library's obfuscated switch that turns sticky headers off, the only mode here.
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class StickyGridHeadersGridView extends GridView {
  private boolean stickyHeaders = true;
  private SectionsAdapter sections;
  private int columns = 1;

  public StickyGridHeadersGridView(Context context) {
    super(context);
  }

  public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void a() {
    stickyHeaders = false;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    if (sections != null) {
      sections.release();
      sections = null;
    }
    if (adapter instanceof StickyGridHeadersBaseAdapter) {
      sections = new SectionsAdapter((StickyGridHeadersBaseAdapter) adapter);
      super.setAdapter(sections);
    } else {
      super.setAdapter(adapter);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measured = Math.max(1, getNumColumns());
    if (measured != columns) {
      columns = measured;
      if (sections != null) {
        sections.notifyDataSetChanged();
      }
    }
  }

  /** A header view stretched over the whole row of the grid. */
  private final class HeaderCell extends FrameLayout {
    HeaderCell(Context context) {
      super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = StickyGridHeadersGridView.this.getWidth() - horizontalPadding();
      super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY), heightMeasureSpec);
    }
  }

  private int horizontalPadding() {
    return getPaddingLeft() + getPaddingRight();
  }

  /**
   * An empty cell, as tall as the first cell of its row: the grid starts the next row below the
   * row's last cell.
   */
  private final class EmptyCell extends View {
    int position;

    EmptyCell(Context context) {
      super(context);
      setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      View first = sections != null ? sections.shown.get(position - position % columns) : null;
      int height = first != null && first != this ? first.getMeasuredHeight() : 0;
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
  }

  /**
   * The grid's cells: for each header, a header cell and empty cells up to the end of its row,
   * then the header's items and empty cells up to the end of their last row.
   */
  private final class SectionsAdapter extends BaseAdapter {
    private final StickyGridHeadersBaseAdapter items;
    /** The view last given for each position, for the heights of empty cells. */
    final SparseArray<View> shown = new SparseArray<View>();
    private final DataSetObserver observer = new DataSetObserver() {
      @Override
      public void onChanged() {
        notifyDataSetChanged();
      }

      @Override
      public void onInvalidated() {
        notifyDataSetInvalidated();
      }
    };

    SectionsAdapter(StickyGridHeadersBaseAdapter items) {
      this.items = items;
      items.registerDataSetObserver(observer);
    }

    void release() {
      items.unregisterDataSetObserver(observer);
    }

    private int rounded(int count) {
      return (count + columns - 1) / columns * columns;
    }

    /**
     * The cell at a position: {header, -1} for a header cell, {header, -2} for an empty cell,
     * {header, item position in the wrapped adapter} for an item.
     */
    private int[] cell(int position) {
      int first = 0;
      for (int header = 0; header < items.getNumHeaders(); header++) {
        int count = items.getCountForHeader(header);
        if (position < columns) {
          return new int[] {header, position == 0 ? -1 : -2};
        }
        position -= columns;
        if (position < rounded(count)) {
          return new int[] {header, position < count ? first + position : -2};
        }
        position -= rounded(count);
        first += count;
      }
      return new int[] {-1, -2};
    }

    @Override
    public int getCount() {
      int count = 0;
      for (int header = 0; header < items.getNumHeaders(); header++) {
        count += columns + rounded(items.getCountForHeader(header));
      }
      return count;
    }

    @Override
    public Object getItem(int position) {
      int[] cell = cell(position);
      return cell[1] >= 0 ? items.getItem(cell[1]) : null;
    }

    @Override
    public long getItemId(int position) {
      int[] cell = cell(position);
      return cell[1] >= 0 ? items.getItemId(cell[1]) : -1;
    }

    @Override
    public int getViewTypeCount() {
      return items.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
      int[] cell = cell(position);
      if (cell[1] == -1) {
        return items.getViewTypeCount();
      }
      if (cell[1] == -2) {
        return items.getViewTypeCount() + 1;
      }
      int type = items.getItemViewType(cell[1]);
      return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    @Override
    public boolean areAllItemsEnabled() {
      return false;
    }

    @Override
    public boolean isEnabled(int position) {
      int[] cell = cell(position);
      return cell[1] >= 0 && items.isEnabled(cell[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = makeView(position, convertView, parent);
      shown.put(position, view);
      return view;
    }

    private View makeView(int position, View convertView, ViewGroup parent) {
      int[] cell = cell(position);
      if (cell[1] >= 0) {
        return items.getView(cell[1], convertView, parent);
      }
      if (cell[1] == -2) {
        EmptyCell empty = convertView instanceof EmptyCell ? (EmptyCell) convertView : new EmptyCell(parent.getContext());
        empty.position = position;
        return empty;
      }
      HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
      View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
      View view = items.getHeaderView(cell[0], old, header);
      if (view != old) {
        header.removeAllViews();
        header.addView(view);
      }
      return header;
    }
  }
}
