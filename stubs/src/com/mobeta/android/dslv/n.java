/*
 * Stand-in for the drag-sort list view's obfuscated DragSortListView.RemoveListener:
 * a(which) = remove.
 */
package com.mobeta.android.dslv;

public interface n {
  void a(int which);
}
