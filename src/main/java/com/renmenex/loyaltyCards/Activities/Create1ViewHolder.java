/*
 * Row tag holding the brand a row shows and its image and title views, so click handling can read
 * the brand back.
 */
package com.renmenex.loyaltyCards.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.loyaltyCards.model.Brand;

/** ViewHolder **/
final class Create1ViewHolder
{
	final Create1Adapter adapter;
	Brand brand;
	ImageView imageView;
	TextView title;

	Create1ViewHolder(Create1Adapter adapter)
	{
		this.adapter = adapter;
	}
}
