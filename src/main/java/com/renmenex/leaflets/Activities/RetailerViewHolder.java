package com.renmenex.leaflets.Activities;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.model.Retailer;

/**
 * Row cache stored as the cell's tag; retailer holds the Retailer last bound to that cell.
 */
public final class RetailerViewHolder {
    final LeafletRetailersAdapter adapter;
    AsyncImageView image;
    Retailer retailer;

    protected RetailerViewHolder(LeafletRetailersAdapter retailersAdapter) {
        adapter = retailersAdapter;
    }
}
