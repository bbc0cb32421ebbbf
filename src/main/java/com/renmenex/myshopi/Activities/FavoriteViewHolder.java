/*
 * Caches one grid cell's views and the Category2 it shows. HistoryAdapter stores it as the cell's
 * tag and reads item back for clicks and context menus.
 */
package com.renmenex.myshopi.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.Category2;

public final class FavoriteViewHolder
{
    TextView nameView;
    ImageView iconView;
    ImageView sunIconView;
    TextView quantityView;
    Category2 item;
    final HistoryAdapter owner;

    public FavoriteViewHolder(HistoryAdapter history)
    {
    	owner = history;
	}
}
