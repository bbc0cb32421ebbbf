/*
 * Per-cell holder for RetailerAdapter, kept as the view tag so that a recycled cell keeps its
 * image view and the retailer it currently shows.
 */
package com.renmenex.storelocator.activity;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.model.Retailer;

public final class ViewHolder
{

    final RetailerAdapter adapter;
    AsyncImageView image;
    Retailer item;

    protected ViewHolder(RetailerAdapter retailerAdapter)
    {
        super();
        adapter = retailerAdapter;
    }
}
