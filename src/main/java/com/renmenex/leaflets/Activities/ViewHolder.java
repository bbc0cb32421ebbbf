/*
 * Holds a grid row's image and title views plus the leaflet currently bound to that row, which the
 * row's click listener reads back from the view tag.
 */
package com.renmenex.leaflets.Activities;

import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.model.Leaflet;

public final class ViewHolder {
	 AsyncImageView image;
	 TextView title;

	 Leaflet leaflet;
	 
	 final LeafletAdapter adapter;
	 
	 protected ViewHolder(LeafletAdapter adapter)
	 {
	 	this.adapter = adapter;
	 }
 }
