/*
 * Stand-in for the drag-sort list view's obfuscated DragSortListView.DropListener:
 * a(from, to) = drop.
 */
package com.mobeta.android.dslv;

public interface i {
  void a(int from, int to);
}
