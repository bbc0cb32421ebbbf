/*
 * Renders the cards list in edit mode. Each row shows the brand name, or the card's own name when
 * it has no brand. Each row also has delete and edit buttons that hand that row's card to the
 * owning Cards screen.
 */
package com.renmenex.loyaltyCards.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.loyaltyCards.model.LoyaltyCard;

// Edit mode lv
final class EditCardAdapter extends CardAdapter
{
	final Cards cards;

	EditCardAdapter(Cards cards)
	{
		super(cards);
		this.cards = cards;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		LoyaltyCard card = getCard(position);

		// A recycled row is reused as is, but every call rewrites the name and re-tags both
		// buttons, so no value from the row's previous card remains.
		if(convertView == null)
			convertView = cards.getLayoutInflater().inflate(R.layout.shopping_lists_lv_item_edit_mode, parent, false);
		
		// Name
		if(card.brand != null)
			((TextView)convertView.findViewById(R.id.textView)).setText(card.brand.name);
		else
			((TextView)convertView.findViewById(R.id.textView)).setText(card.defaultName);
		
		// Delete button
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView_Delete);
		// Each click reads the card from the button's tag, so a recycled button always acts on the
		// card it was last bound to.
		imageView.setTag(card);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				cards.showDeleteDialog((LoyaltyCard)view.getTag());
			}
		});
		
		// Edit button
		imageView = (ImageView)convertView.findViewById(R.id.imageView_Edit);
		imageView.setTag(card);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				cards.editCard((LoyaltyCard)view.getTag());
			}
		});
		
		return convertView;
	}
}
