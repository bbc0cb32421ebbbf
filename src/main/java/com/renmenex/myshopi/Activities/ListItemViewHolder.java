package com.renmenex.myshopi.Activities;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.ShoppingList2;

/**
 * Stored as a row's tag. list is rebound on every getView so clicks reach the list now shown.
 */
final class ListItemViewHolder { 
    ShoppingList2 list;
    TextView nameView;
    TextView countView;
    ImageView imageView;
    ImageButton shareButton;
    ImageView syncStatusView;

    final ShoppingListAdapter owner;

    ListItemViewHolder(ShoppingListAdapter shoppinglistadapter) {
        owner = shoppinglistadapter;
    }
}
