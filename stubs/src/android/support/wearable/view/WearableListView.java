/*
 * Stand-in for the Android Wear support library's WearableListView (a RecyclerView there): a
 * ListView whose rows come from a RecyclerView-style Adapter (view holders are created, bound and
 * reused), that calls the ClickListener for a tapped row and reports scrolling to its
 * OnScrollListeners (absolute offset in pixels, central row).
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Feeds a RecyclerView-style Adapter into a plain ListView and maps each row view to its holder,
 * so that taps and reused views find it; unlike the Wear library's list, it never snaps a row to
 * the centre and never calls onTopEmptyRegionClick.
 */
public class WearableListView extends ListView {
  public interface ClickListener {
    void onClick(ViewHolder viewHolder);

    void onTopEmptyRegionClick();
  }

  public interface OnScrollListener {
    void onScroll(int scroll);

    void onAbsoluteScrollChange(int scroll);

    void onScrollStateChanged(int scrollState);

    void onCentralPositionChanged(int centralPosition);
  }

  public static class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }
  }

  public abstract static class Adapter {
    private BaseAdapter rows;

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public abstract int getItemCount();

    public void notifyDataSetChanged() {
      if (rows != null) {
        rows.notifyDataSetChanged();
      }
    }
  }

  private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
  private final WeakHashMap<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();
  private ClickListener clickListener;
  private boolean greedyTouchMode;
  private int lastScroll;
  private int centralPosition = INVALID_POSITION;

  public WearableListView(Context context) {
    this(context, null);
  }

  public WearableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickListener != null && holders.get(view) != null) {
          clickListener.onClick(holders.get(view));
        }
      }
    });
    setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnScrollListener l : new ArrayList<OnScrollListener>(scrollListeners)) {
          l.onScrollStateChanged(scrollState);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        reportScroll(firstVisibleItem);
      }
    });
  }

  public void setAdapter(final Adapter adapter) {
    holders.clear();
    adapter.rows = new BaseAdapter() {
      @Override
      public int getCount() {
        return adapter.getItemCount();
      }

      @Override
      public Object getItem(int position) {
        return position;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView != null ? holders.get(convertView) : null;
        if (holder == null) {
          // The view type passed is always 0, because this Adapter has no getItemViewType, unlike
          // a RecyclerView adapter.
          holder = adapter.onCreateViewHolder(parent, 0);
          holders.put(holder.itemView, holder);
        }
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
      }
    };
    super.setAdapter(adapter.rows);
  }

  public void setClickListener(ClickListener listener) {
    clickListener = listener;
  }

  /** Kept for the caller; a ListView already takes every vertical drag for itself. */
  public void setGreedyTouchMode(boolean greedy) {
    greedyTouchMode = greedy;
  }

  public void addOnScrollListener(OnScrollListener listener) {
    scrollListeners.add(listener);
  }

  private void reportScroll(int firstVisibleItem) {
    if (getChildCount() == 0) {
      return;
    }
    View first = getChildAt(0);
    int scroll = firstVisibleItem * first.getHeight() - first.getTop();
    int central = pointToPosition(getWidth() / 2, getHeight() / 2);
    for (OnScrollListener l : new ArrayList<OnScrollListener>(scrollListeners)) {
      if (scroll != lastScroll) {
        l.onScroll(scroll - lastScroll);
        l.onAbsoluteScrollChange(scroll);
      }
      if (central != centralPosition && central != INVALID_POSITION) {
        l.onCentralPositionChanged(central);
      }
    }
    lastScroll = scroll;
    if (central != INVALID_POSITION) {
      centralPosition = central;
    }
  }
}
