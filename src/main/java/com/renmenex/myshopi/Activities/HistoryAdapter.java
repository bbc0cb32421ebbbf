/*
 * Feeds a sticky-header grid of product categories, grouping each category under its top ancestor.
 * setProducts rebuilds three structures in one pass: the header list, a section map per header and
 * the flat items list. The grid takes header counts and header views from the first two, and cells
 * from items. Tapping a cell opens the Infos screen for the matching list item. If there is none,
 * it animates the product toward the cart tab and adds a new item to the current list.
 */
package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Helpers.FlyToCartAnimator;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListItemLookup;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class HistoryAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter
{
	final HistoryFragment owner;
	/**
	 * Maps each header (a top ancestor) to the categories shown under it, in input order.
	 * getCountForHeader reads section sizes from here.
	 */
	private HashMap<Category2, ArrayList<Category2>> sectionMap = new HashMap<Category2, ArrayList<Category2>>();
	public ArrayList<Category2> headers;//les categories de haut niveau
	public ArrayList<Category2> items;//les categories (tout niveau)
    /**
     * Points at the holder of the view bound last. Each getView call reassigns it, so it is only
     * meaningful inside the current call.
     */
    private FavoriteViewHolder holder;

	HistoryAdapter(HistoryFragment historyfragment)
	{
		headers = new ArrayList<Category2>();
		items = new ArrayList<Category2>();
		owner = historyfragment;
	}

	@Override
	public int getNumHeaders()
	{
		return headers.size();
	}

	private Category2 getItemAt(int i)
	{
		return items.get(i);
	}

	/**
	 * With no list item the badge is INVISIBLE, so it keeps its space in the layout. A priced item
	 * shows its subtitle. An unpriced one shows a plus background and the generic quantity text.
	 */
	static void bindQuantity(ListItem2 listItem, TextView quantityView)
	{
		if (listItem != null)
		{
			quantityView.setVisibility(View.VISIBLE);
			if (listItem.hasPrice())
			{
				quantityView.setText(listItem.getSubtitle());
				quantityView
						.setBackgroundResource(R.drawable.quantity);
			} else
			{
				quantityView
						.setBackgroundResource(R.drawable.quantity_plus);
				quantityView.setText(R.string.quantity);
			}
		} else
			quantityView.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getCountForHeader(int header)
	{
		Category2 category = headers.get(header);
		// Relies on every header having a section; setProducts always creates the two together.
		return ((ArrayList<Category2>) this.sectionMap.get(category)).size();
	}

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
    	if (convertView == null)
            convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.history_item_parent, parent, false);
    	TextView title = ((TextView)convertView.findViewById(R.id.textView));
    	title.setText(this.headers.get(position).getDisplayName().toUpperCase());
    	return convertView;
    }
	
	/**
	 * Example: input A (top X), B (top Y), C (top X) gives headers [X, Y], sections X:[A, C] and
	 * Y:[B], and items [A, B, C].
	 */
	public void setProducts(ArrayList<Category2> categories)
    {
        this.headers.clear();
        this.sectionMap.clear();
        this.items.clear();
        Iterator<Category2> iterator = categories.iterator();
        while (iterator.hasNext())
        {
        	Category2 category = iterator.next();
        	ArrayList<Category2> section = this.sectionMap.get(category.getTopAncestor());
        	if (section == null)
        	{
        		section = new ArrayList<Category2>();
        		sectionMap.put(category.getTopAncestor(), section);
        	}
        	items.add(category);
        	// contains is a linear scan, which keeps headers in first-seen order without
        	// duplicates.
        	if (!headers.contains(category.getTopAncestor()))
        		headers.add(category.getTopAncestor());
        	section.add(category);
        }
        notifyDataSetChanged();
    }
    
	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	/**
	 * No stable ids: every position reports 0.
	 */
	public long getItemId(int position)
	{return 0L;}

	public View getView(int position, View v, ViewGroup parent)
	{
		Category2 product = getItemAt(position);

		if (v == null)
		{
			v = owner.getActivity().getLayoutInflater()
					.inflate(R.layout.favorites_item, parent, false);
			holder = new FavoriteViewHolder(this);
			holder.nameView = ((TextView) v.findViewById(R.id.textView));
			holder.iconView = ((ImageView) v.findViewById(R.id.imageView));
			holder.sunIconView = ((ImageView) v.findViewById(R.id.imageView_sun));
			holder.quantityView = ((TextView) v.findViewById(R.id.textView_Quantity));
			v.setTag(holder);
		} else
		{
			holder = (FavoriteViewHolder) v.getTag();
		}

		holder.item = product;
		holder.nameView.setText(product.getName());
		// Names longer than ten characters are forced onto one line; shorter names may wrap.
		holder.nameView.setSingleLine(product.getName().length() > 10);

		ImageLoader.loadProductImage(product, holder.iconView,
				owner.getSafeContext(), null);
		holder.sunIconView.setVisibility(product.isSeasonal() ? View.VISIBLE : View.INVISIBLE);
		// Whether the product is already in a list decides the badge here. The click handler
		// repeats this lookup to decide its branch.
		ListItem2 listItem = ListItemLookup.findListItem(product);
		bindQuantity(listItem, holder.quantityView);
			
		// The tag is set again on recycled views too. The click listener below and
		// HistoryFragment's context menu both read the holder from it.
		v.setTag(holder);
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The holder comes from the clicked view's tag, not from the field, because the
				// field points at whichever view was bound last.
				FavoriteViewHolder holder = (FavoriteViewHolder) v.getTag();
				// Looked up again at click time, since the product may have been added to a list
				// after the cell was bound.
				ListItem2 item = ListItemLookup.findListItem(holder.item);
				if (item != null)
				{
					// The found item is passed to Infos through a static field on BaseActivity,
					// which must be set before the activity starts.
					BaseActivity.dataManager = item;
					owner.startActivity(new Intent(owner.getSafeContext(), Infos.class));
				}
				else
				{
					// The cell's window coordinates are the starting point of the fly-to-cart
					// animation.
					int[] coords = new int[2];
					v.getLocationInWindow(coords);
					FlyToCartAnimator.flyToTab((Tab_Fragments) owner.getActivity(), 
							holder.item.getCode(), coords, owner.getSafeContext(), v.getWidth());
					item = new ListItem2(holder.item);
					// Updates this cell's badge right away instead of waiting for a rebind.
					bindQuantity(item, holder.quantityView);
					BaseActivity.currentList.addItem(item, true);
					Tab_Fragments.refreshTabs();
					// tabMode 123 is the history tab; any other value is logged as Starred.
					ListItemTracker.logAddToList(ItemAction.AddToList, owner.tabMode == 123 ? "History" : "Starred", holder.item);
				}
			}
		});

		// Registers every bound cell for HistoryFragment's context menu, which reads the holder
		// from the cell's tag.
		owner.registerForContextMenu(v);

		return v;
	}


}
