/*
 * Holds a leaflet row's image and caption views and the Leaflet last bound to that row, kept as
 * the row's tag.
 */
package com.renmenex.leaflets.Activities;

import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.model.Leaflet;

final class LeafletListViewHolder {
    final LeafletListAdapter adapter;
    AsyncImageView imageView;
    Leaflet leaflet;
    TextView textView;

    LeafletListViewHolder(LeafletListAdapter listAdapter) {
        adapter = listAdapter;
    }
}
