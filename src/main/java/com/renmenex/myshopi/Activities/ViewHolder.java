/*
 * Holds one grid cell's views and the Category2 it shows; ProductsAdapter stores it as the cell's
 * tag and fills only the fields its cell type uses.
 */
package com.renmenex.myshopi.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.Category2;

public final class ViewHolder {
    final ProductsAdapter owner;

    public ViewHolder(ProductsAdapter owner) {
        this.owner = owner;
    }

    Category2 item;

    TextView title;

    ImageView image;
    ImageView sunIcon;

    TextView quantity;
    TextView quantityWithoutPlus;

    ImageView folderImage1;
    ImageView folderImage2;
    ImageView folderImage3;
    ImageView folderImage4;
}
