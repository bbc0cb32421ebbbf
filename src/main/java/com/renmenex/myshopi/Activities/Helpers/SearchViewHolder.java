/*
 * Caches a search row's name, description and image views with the category shown, for
 * SearchAdapter's shared click listeners.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.Category2;

public final class SearchViewHolder {
   SearchAdapter adapter;
   protected SearchViewHolder(SearchAdapter adapter) {
      this.adapter = adapter;
   }

   TextView nameText;
   TextView descriptionText;
   ImageView image;
   Category2 product;
}
