/*
 * Dialog callback that, on confirmation, looks up the card's current index in its owner's cards
 * list and passes that index to the owner's dragListView.a.
 */
package com.renmenex.loyaltyCards.Activities;

import android.content.DialogInterface;

import com.renmenex.loyaltyCards.model.LoyaltyCard;

final class DeleteCardListener implements DialogInterface.OnClickListener {
	final Cards owner;
	final LoyaltyCard card;
	
	DeleteCardListener(Cards owner, LoyaltyCard card) {
		this.owner = owner;
		this.card = card;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.dragListView.a(owner.cards.indexOf(card));
	}
}
