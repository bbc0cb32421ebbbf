/*
 * Handles the confirm button of the recipe deletion dialog. It deletes the recipe and refreshes
 * both lists of the Starreds screen. Once no recipe is left, it leaves edit mode when that mode is
 * on, and then updates the empty view.
 */
package com.renmenex.recipes.activity;

import android.content.DialogInterface;

import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;

final class DeleteRecipeConfirmListener implements DialogInterface.OnClickListener {
	final Starreds starreds;
	final Recipe recipe;

	DeleteRecipeConfirmListener(Starreds starreds, Recipe recipe) {
		this.starreds = starreds;
		this.recipe = recipe;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.recipe.delete(true);
		starreds.adapter.notifyDataSetChanged();
		starreds.editAdapter.notifyDataSetChanged();
		// When the cache is empty, updateEmptyView runs after toggleEditMode as well, because the
		// else-if is skipped; a non-empty cache returns early.
		if ((RecipeCache.getRecipes().size() == 0) && (starreds.editMode)) {
			starreds.toggleEditMode();
		} else if ((RecipeCache.getRecipes().size() != 0)
				|| (starreds.editMode)) {
			return;
		}
		starreds.updateEmptyView();
	}
}
