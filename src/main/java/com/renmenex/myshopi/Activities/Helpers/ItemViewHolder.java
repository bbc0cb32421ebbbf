/*
 * Holds one shopping-list row's views and bound item. ShoppingListAdapter stores it as the row
 * tag: headers fill only nameText, promo rows fill cashbackText and descriptionText, and plain
 * rows fill quantityText.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.ListItem2;

final class ItemViewHolder {
   ShoppingListAdapter adapter;

   ItemViewHolder(ShoppingListAdapter adapter) {
      this.adapter = adapter;
   }
   ImageView image;
   TextView nameText; // Item's name
   TextView quantityText; // Item quantity
   CheckBox checkBox;
   View rowView;
   ListItem2 item;
   ImageView syncIcon;
   // Promo items only
   TextView cashbackText; // cashback amount
   TextView descriptionText; // offer description
}
