/*
 * Caches one ingredient row's checkbox, name label and current name for IngredientsAdapter's view
 * recycling.
 */
package com.renmenex.recipes.activity;

import android.widget.CheckBox;
import android.widget.TextView;

public final class IngredientHolder {
    final IngredientsAdapter adapter;

    public IngredientHolder(final IngredientsAdapter adapter) {
        this.adapter = adapter;
    }
    CheckBox checkBox;
    TextView nameView;
    String name;
}
