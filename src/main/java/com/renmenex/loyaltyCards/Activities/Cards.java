/*
 * Shows the user's loyalty cards in a grid and offers an edit mode in which a DragSortListView
 * lists them for reordering and removal, through anonymous listeners that change the cards list in
 * place. refreshContent rebuilds that list from CardCache on every resume and then switches
 * between the empty layout and the grid. Leaving edit mode writes each card's list position into
 * its order field and saves it. The action bar holds one item whose meaning depends on editMode:
 * add a card, or confirm and leave edit mode. updateLayoutVisibility uses views found in onCreate,
 * so it must not run before onCreate.
 */
package com.renmenex.loyaltyCards.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.loyaltyCards.cache.BrandCache;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.i;
import com.mobeta.android.dslv.n;

import java.util.ArrayList;

public class Cards extends BaseActivity {
	ArrayList<LoyaltyCard> cards = CardCache.getCards();
	
	@Override
	public final void refreshContent() {
		super.refreshContent();
		
		// A new ArrayList is filled from CardCache, so the in-place moves and removals done by the
		// listeners change this activity's list, not the list getCards returned.
		this.cards = new ArrayList<LoyaltyCard>();
		this.cards.addAll(CardCache.getCards());
		this.updateLayoutVisibility();
	}
	
	RelativeLayout emptyLayout;
	GridView gridView;
	DragSortListView dragListView;
	CardAdapter cardAdapter;
	EditCardAdapter editAdapter;

	boolean editMode;
	
	public Cards() {
		super();
		// The grid adapter is built here, but editAdapter is only created in onCreate;
		// updateLayoutVisibility notifies both adapters, so it relies on onCreate having run.
		this.cardAdapter = new CardAdapter(this);
	}
	
    private i dropListener = new i() {
		// Moves the card at from to index to by removing it and inserting it at the target: from 0
		// to 2 on [A, B, C] gives [B, C] and then [B, C, A].
		@Override
        public final void a(int from, int to) {
			LoyaltyCard item = cards.get(from);

			cards.remove(from);
			cards.add(to, item);
			dragListView.invalidateViews();
        }
    };

    private n removeListener = new n() {
    	// Deletes the card at index which with card.delete(true), drops it from cards and redraws
    	// the drag list.
    	@Override
        public final void a(int which) {
			LoyaltyCard card = cards.get(which);
			card.delete(true);
			cards.remove(which);
			dragListView.invalidateViews();

			// When the last card is removed while editing, toggleEditMode alone would show the
			// empty grid, so updateLayoutVisibility then swaps in the empty layout.
			if (cards.size() == 0 && editMode) {
				toggleEditMode();
				updateLayoutVisibility();
			}
    	}
    };
    
    /**
     * The delete button hands the card to DeleteCardListener; cancel closes the dialog without any
     * action.
     */
    void showDeleteDialog(LoyaltyCard card) {
    	new AlertDialog.Builder(this)
    	.setMessage(this.getString(R.string.loyalty_This_card_will_be_deleted))
    	.setTitle(card.getDisplayName())
    	.setPositiveButton(this.getString(R.string.delete), new DeleteCardListener(this, card))
    	.setNegativeButton(this.getResources().getString(R.string.cancel), null)
    	.create().show();
    }
    
    void editCard(LoyaltyCard card) {
    	this.startActivity(new Intent(this, Create2.class).putExtra("extraCardGuid", card.uuid.toString()));
    }
    
    /**
     * With no cards, the empty layout replaces both lists in either mode; with cards outside edit
     * mode, the grid is shown and both adapters are notified. With cards in edit mode, visibility
     * is left as toggleEditMode set it.
     */
    final void updateLayoutVisibility() {
		if (cards.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			dragListView.setVisibility(View.GONE);
		} else if (!editMode) {
			emptyLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			cardAdapter.notifyDataSetChanged();
			editAdapter.notifyDataSetChanged();
		}
    }
    
    final void toggleEditMode() {
    	if (editMode) {
    		editMode = false;
    		
    		gridView.setVisibility(View.VISIBLE);
    		cardAdapter.notifyDataSetChanged();
    		
    		dragListView.setVisibility(View.GONE);
			
			// Persists the order set by dragging: each card's order becomes its current index, so
			// [B, C, A] saves B=0, C=1 and A=2.
			for (LoyaltyCard card : cards) {
				card.order = cards.indexOf(card);
				card.save(true);
			}
		} else {
			((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
			
			editMode = true;
			
			gridView.setVisibility(View.GONE);
			
			dragListView.setVisibility(View.VISIBLE);
			editAdapter.notifyDataSetChanged();
		}
		
    	// Rebuilds the action bar, so onCreateOptionsMenu runs again and shows the item for the
    	// new mode.
    	this.supportInvalidateOptionsMenu();
    }
    
	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, which saves the order, and closes the activity only from
		// the grid.
		if (editMode) {
			this.toggleEditMode();
		} else {
			super.onBackPressed();
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.loyalty_cards);
		this.setupNavigationDrawer();
		
		this.getSupportActionBar().setTitle(R.string.loyalty_My_loyalty_cards);

		this.emptyLayout = (RelativeLayout)this.findViewById(R.id.layout_Empty);
		
		this.gridView = (GridView)this.findViewById(R.id.listView);
		this.gridView.setAdapter(cardAdapter);
		
		this.dragListView = (DragSortListView)this.findViewById(R.id.listView_EditMode);
		
		dragListView.a(this.dropListener);
		dragListView.a(this.removeListener);
		
		this.editAdapter = new EditCardAdapter(this);
		dragListView.setAdapter(this.editAdapter);
		
		Analytics2.track(AnalyticsCategory2.LoyaltyCard, AnalyticsAction2.Start);
		
    	// The tutorial opens only while the flag is unset, and the flag is set right after it
    	// starts, so it appears a single time.
    	if (!Parameters.getBoolean(ParameterKey.LOYALTY_TUTORIAL_SAW)) {
    		this.startActivity(new Intent(this, Tutorial.class));
    		Parameters.setBoolean(ParameterKey.LOYALTY_TUTORIAL_SAW, true);
    	}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 123 and 234 are matched in onOptionsItemSelected: 123 is the confirm item shown
		// in edit mode and 234 the add item shown otherwise.
		if (this.editMode) {
			MenuItem item = menu.add(0, 123, 0, this.getString(R.string.ok));
			item.setIcon(R.drawable.ic_action_ok);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItem item = menu.add(0, 234, 0, this.getString(R.string.loyalty_Add_a_card));
			item.setIcon(R.drawable.ic_action_new);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 123:
			this.toggleEditMode();
			break;
		case 234:
			// With brands in the cache, the user first picks one in Create1; with none, Create2
			// opens directly for a card entered by name.
			if (BrandCache.getBrands().size() > 0) {
				this.startActivity(new Intent(this.getBaseContext(), Create1.class));
			} else {
				this.startActivity(new Intent(this.getBaseContext(), Create2.class));
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}   
    
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	this.refreshContent();
	}
	
}
