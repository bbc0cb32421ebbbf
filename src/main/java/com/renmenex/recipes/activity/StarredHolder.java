/*
 * Caches one starred row's recipe, image view and title for StarredAdapter's view recycling.
 */
package com.renmenex.recipes.activity;

import android.widget.TextView;

import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.helpers.LoaderImageView;

public final class StarredHolder {
	final StarredAdapter adapter;

	public StarredHolder(final StarredAdapter adapter) {
		this.adapter = adapter;
	}

	Recipe recipe;
	LoaderImageView imageView;
	TextView titleView;
}
