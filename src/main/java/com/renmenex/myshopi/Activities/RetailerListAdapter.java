/*
 * Lists retailers for CreateListRetailersFragment, loading each logo from the retailers/ assets by
 * code and showing the label only for inactive retailers. Active and inactive rows use separate
 * view types, so a recycled row always comes from the same kind. Each row keeps a
 * RetailerViewHolder as its tag. A tap sends that holder's retailer to the host Create_List's
 * createShopList without a name or photo.
 */
package com.renmenex.myshopi.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ListMeta;

import java.util.ArrayList;

final class RetailerListAdapter extends BaseAdapter implements View.OnClickListener {
	final CreateListRetailersFragment        owner;
	private ArrayList<ListMeta> retailers;

	/**
	 * The untyped list is stored unchecked; any element that is not a ListMeta fails at the cast
	 * in getRetailer.
	 */
	public RetailerListAdapter(CreateListRetailersFragment owner, ArrayList retailers) {
		this.owner = owner;
		this.retailers = retailers;
	}

	private ListMeta getRetailer(int position) {
		return (ListMeta) retailers.get(position);
	}

	public final int getCount() {
		return retailers.size();
	}

	public final Object getItem(int position) {
		return getRetailer(position);
	}

	public final long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// put together all retailers that are not active
		if (retailers.get(position).isActive()) {
			// 0 for active, 1 for inactive; must stay under getViewTypeCount's 2.
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View vh = convertView;
		ListMeta r = getRetailer(position);
		final RetailerViewHolder retailerViewHolder;
		if (vh == null) {
			vh = owner.getActivity().getLayoutInflater().inflate(R.layout.create_list_grid_item, parent, false);
			retailerViewHolder = new RetailerViewHolder(this);
			retailerViewHolder.logo = (ImageView) vh.findViewById(R.id.imageView);
			retailerViewHolder.nameText = (TextView) vh.findViewById(R.id.textView);

			vh.setTag(retailerViewHolder);
		} else {
			retailerViewHolder = (RetailerViewHolder) vh.getTag();
		}

		ImageLoader.loadAssetImage(owner.getSafeContext(), retailerViewHolder.logo, "retailers/" + r.code);
		// show not active retailers
		if (!r.isActive()) {
			retailerViewHolder.nameText.setVisibility(View.VISIBLE);
			retailerViewHolder.nameText.setText(r.label);
		} else {
			retailerViewHolder.nameText.setVisibility(View.GONE);
		}

		// Rebinding the retailer on every call keeps clicks on recycled views pointing at the row
		// now shown.
		retailerViewHolder.retailer = r;

		vh.setOnClickListener(this);

		return vh;
	}

	/**
	 * Called when the view is clicked
	 * <p/>
	 * 
	 * @param view
	 *            The view that was clicked
	 */
	public final void onClick(View view) {
		final ListMeta retailer = ((RetailerViewHolder) view.getTag()).retailer;

		((Create_List) owner.getActivity()).createShopList(retailer, null, null);
	}
}
