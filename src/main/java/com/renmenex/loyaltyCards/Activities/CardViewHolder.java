/*
 * Per-row cache set as a list row's tag, holding the row's card and its image and text views for
 * reuse.
 */
package com.renmenex.loyaltyCards.Activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.loyaltyCards.model.LoyaltyCard;

/** ViewHolder **/
public final class CardViewHolder
{
	final CardAdapter adapter;
	LoyaltyCard card;
	ImageView imageView;
	TextView title;
	TextView subtitle;

	public CardViewHolder(CardAdapter adapter)
	{
		this.adapter = adapter;
	}
}
