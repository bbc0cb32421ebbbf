/*
 * Holds one row's views for RecipesAdapter. The second set of fields is filled only when the
 * activity has a list view, which shows two items per row.
 */
package com.renmenex.recipes.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RecipeHolder {
    final RecipesAdapter adapter;

    RecipeHolder(RecipesAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleView;
    ImageView iconView;
    ImageView colorView;
    RelativeLayout cellLayout;
    TextView titleView2;
    ImageView iconView2;
    ImageView colorView2;
    RelativeLayout cellLayout2;
}
