package com.mobeta.android.dslv;

/**
 * Stand-in for the drag-sort list view's obfuscated DragSortListView.RemoveListener:
 * a(which) = remove.
 */
public interface n {
  void a(int which);
}
