/*
 * Keeps a grid row's logo, name view and bound retailer, which clicks read back through the view's
 * tag.
 */
package com.renmenex.myshopi.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.locale.ListMeta;

final class RetailerGridViewHolder {
	final RetailerGridAdapter	adapter;
	TextView	nameText;
	ImageView	logo;
	ListMeta	retailer;

	RetailerGridViewHolder(RetailerGridAdapter adapter) {
		this.adapter = adapter;
	}
}
