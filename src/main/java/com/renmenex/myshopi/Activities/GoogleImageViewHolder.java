/*
 * Caches a row's LoaderImageView so recycled rows skip repeated view lookups.
 */
package com.renmenex.myshopi.Activities;

import com.renmenex.myshopi.Helpers.LoaderImageView;

final class GoogleImageViewHolder {
	final GoogleImageAdapter	adapter;

	GoogleImageViewHolder(GoogleImageAdapter adapter) {
		this.adapter = adapter;
	}

	public LoaderImageView	image;
}
