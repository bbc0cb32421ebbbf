package com.renmenex.loyaltyCards.Activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.DimensionUtils;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.loyaltyCards.model.LoyaltyCard;

/*
 * Adapteur qui fait le lien entre la liste d'articles au niveau des données et les objets graphiques correspondants dans la page
 * On y définit la manière dont chaque objet va être affiché
 */
class CardAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Cards activity that supplies the list, the inflater, the context and the edit and toggle
	 * actions.
	 */
	final Cards cards;

	CardAdapter(Cards cards)
	{
		super();
		this.cards = cards;
	}

	/** Methods for data **/
	@Override
	public int getCount()
	{
		return cards.cards.size();
	}

	public final LoyaltyCard getCard(int position)
	{
		return cards.cards.get(position);
	}

	@Override
	public Object getItem(int position)
	{
		return getCard(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Object instanciations
		View view = convertView;
		CardViewHolder holder;
		LoyaltyCard card = getCard(position);
		
		// On a fresh row the holder is built from the inflated view. A recycled row reuses the
		// holder stored in its tag.
		if(convertView == null)
		{
			// Inflate a view in order to add it in the listview.
			view = cards.getLayoutInflater().inflate(R.layout.loyalty_cards_item, null);
			holder = new CardViewHolder(this);
			
			// Get views
			holder.imageView = (ImageView)view.findViewById(R.id.imageView);
			holder.title = (TextView)view.findViewById(R.id.textView);
			holder.subtitle = (TextView)view.findViewById(R.id.textView_Name2);
		}
		else
			holder = (CardViewHolder)convertView.getTag();
		// The holder is the tag that onClick reads to find the clicked card.
		view.setTag(holder);
		
		// Create a selection replication of the ViewHolder to keep track of the user's selection
		holder.card = card;

		// Values
		holder.title.setText(card.getDisplayName());
		
		// The subtitle's visibility is set on both branches, because a recycled row may still
		// carry the state of its previous card.
		if(card.brand == null || card.brand.category == null)
			holder.subtitle.setVisibility(View.GONE);
		else
		{
			holder.subtitle.setText(" - " + card.brand.category);
			holder.subtitle.setVisibility(View.VISIBLE);
		}

		// Picture
		ImageView imageView = holder.imageView;
		Context context = cards.getBaseContext();
		// A card with no brand falls back to the generic asset image.
		if(card.brand != null)
			ImageLoader.loadLoyaltyImage(card.brand, imageView, context);
		else
			ImageLoader.loadAssetImage(context, imageView, "loyalty/loyalty_generic.jpg");
		
		// Picture position
		AnimationSet translateAnimationSet = new AnimationSet(true);
		translateAnimationSet.setFillAfter(true);
		// A zero-duration translation with fill-after moves the image down 35 dp at once and keeps
		// it there. It is reapplied on every bind.
		TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, DimensionUtils.dpToPx(cards.getResources(), 35));
		translate.setDuration(0);
		translate.setFillAfter(true);
		translateAnimationSet.addAnimation(translate);
		holder.imageView.startAnimation(translateAnimationSet);
		
		// Listener
		view.setOnClickListener(this);
		// A long press on any row switches the activity into edit mode.
		view.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				cards.toggleEditMode();
				return true;
			}
		});

		return view;
	}

	/*
	 * Click listener
	 */
	@Override
	public void onClick(View view)
	{
		// First start
		if(!Parameters.getBoolean(ParameterKey.LOYALTY_WARNING_SAW))
			cards.startActivity(new Intent(cards, Warning.class).putExtra("extraCardID", ((CardViewHolder)view.getTag()).card.uuid.toString()));
		else
		{
			// Until the warning is marked as seen, the card opens through Warning, which then
			// forwards to Show_Barcode.
			cards.startActivity(new Intent(cards, Show_Barcode.class).putExtra("extraCardID", ((CardViewHolder)view.getTag()).card.uuid.toString()));
			cards.overridePendingTransition(R.anim.fade_in, R.anim.profil_help_nothing);
		}
	}
}
