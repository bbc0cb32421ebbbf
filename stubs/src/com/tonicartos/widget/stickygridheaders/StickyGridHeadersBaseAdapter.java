/*
 * Stand-in for StickyGridHeaders' StickyGridHeadersBaseAdapter (same members as the library): the
 * items in header order, with each header's count and view.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
  int getCountForHeader(int header);

  int getNumHeaders();

  View getHeaderView(int header, View convertView, ViewGroup parent);
}
