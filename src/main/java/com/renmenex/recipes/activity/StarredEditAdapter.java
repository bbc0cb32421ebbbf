/*
 * Shows starred recipes in edit mode, where each row has a title and a delete icon. Tapping the
 * icon hands that row's recipe to Starreds.showDeleteDialog. Its data accessors pass straight
 * through to StarredAdapter, so both adapters read activity.recipes the same way.
 */
package com.renmenex.recipes.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.recipes.Recipe;

final class StarredEditAdapter extends StarredAdapter {
	public StarredEditAdapter(final Starreds starreds) {
		super(starreds);
	}

	@Override
	public Recipe getRecipe(final int position) {
		return super.getRecipe(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(final int position) {
		return super.getRecipe(position);
	}

	@Override
	public long getItemId(final int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Uses no holder, so views are looked up by id on each bind.
		final Recipe recipe = super.getRecipe(position);

		View view;
		if (convertView == null)
			view = activity.getLayoutInflater().inflate(
					R.layout.recipes_starred_recipes_lv_item_edit_mode, parent, false);
		else
			view = convertView;
		((TextView) view.findViewById(R.id.textView)).setText(recipe.title);
		final ImageView delete = (ImageView) view.findViewById(R.id.imageView_Delete);

		// The recipe rides on the icon's tag so the listener deletes the recipe of the row as
		// currently bound; a fresh listener is set on each bind.
		delete.setTag(recipe);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Starreds.showDeleteDialog(activity, (Recipe) v.getTag());

			}
		});
		return view;
	}

}
