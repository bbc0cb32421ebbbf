/*
 * Holds the two text views of one category grid cell and the LeafletFolder last bound to it, kept
 * as the cell's tag.
 */
package com.renmenex.leaflets.Activities;

import android.widget.TextView;

import com.renmenex.leaflets.model.LeafletFolder;

final class CategoryViewHolder {
    final LeafletCategoriesAdapter adapter;
    LeafletFolder category;
    TextView iconView;
    TextView nameView;

    CategoryViewHolder(LeafletCategoriesAdapter categoriesAdapter) {
        adapter = categoriesAdapter;
    }
}
