/*
 * Deletes the recipe that the drag-sort edit list removed. When no recipe is left, it leaves edit
 * mode and updates the empty view.
 */
package com.renmenex.recipes.activity;

import com.renmenex.recipes.cache.RecipeCache;
import com.mobeta.android.dslv.DragSortListView;

final class RemoveRecipeListener implements DragSortListView.RemoveListener {
	final Starreds starreds;

	RemoveRecipeListener(Starreds starreds) {
		this.starreds = starreds;
	}

	@Override
	public final void remove(int which) {
		// which is the row's index in starreds.recipes, which the edit list shows.
		starreds.recipes.get(which).delete(true);
		starreds.editListView.invalidateViews();
		// With an empty cache, updateEmptyView runs after toggleEditMode as well; a non-empty
		// cache returns here.
		if ((RecipeCache.getRecipes().size() == 0) && (starreds.editMode)) {
			starreds.toggleEditMode();
		} else if ((RecipeCache.getRecipes().size() != 0)
				|| (starreds.editMode)) {
			return;
		}
		starreds.updateEmptyView();
	}
}
