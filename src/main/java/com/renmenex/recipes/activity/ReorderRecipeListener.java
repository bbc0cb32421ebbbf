/*
 * Moves a recipe within starreds.recipes when a row of the drag-sort edit list is dropped, then
 * redraws that list.
 */
package com.renmenex.recipes.activity;

import com.renmenex.recipes.Recipe;
import com.mobeta.android.dslv.DragSortListView;

final class ReorderRecipeListener implements DragSortListView.DropListener {
	final Starreds starreds;

	ReorderRecipeListener(Starreds starreds) {
		this.starreds = starreds;
	}

	@Override
	public final void drop(int from, int to) {
		Recipe item = starreds.recipes.get(from);
		// to is taken as an index in the list after removal: moving from 0 to 2 in [A, B, C] gives
		// [B, C] and then [B, C, A].
		starreds.recipes.remove(from);
		starreds.recipes.add(to, item);
		starreds.editListView.invalidateViews();
	}
}
