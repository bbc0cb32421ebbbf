/*
 * Keeps a list row's logo and name views and its bound retailer, which clicks read back through
 * the view's tag.
 */
package com.renmenex.myshopi.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.ListMeta;

final class RetailerViewHolder {
	final RetailerListAdapter	adapter;
	TextView	nameText;
	ImageView	logo;
	ListMeta	retailer;

	RetailerViewHolder(RetailerListAdapter adapter) {
		this.adapter = adapter;
	}
}
