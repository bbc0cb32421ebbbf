/*
 * Shows the retailers list in a grid, one logo per retailer loaded from the retailers/ asset
 * folder by code. The label is shown only for inactive retailers. Two view types keep active and
 * inactive rows from being recycled into each other. Rows are recycled through a
 * RetailerGridViewHolder set as the view's tag. A tap passes that holder's retailer to the host
 * Create_List activity's createShopList with no name or photo.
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

final class RetailerGridAdapter extends BaseAdapter implements View.OnClickListener {
    final RetailerGridFragment fragment;
    private ArrayList<ListMeta> retailers;

    /**
     * The raw list is assigned as is, so it must hold only ListMeta items or later reads fail with
     * a ClassCastException.
     */
    public RetailerGridAdapter(RetailerGridFragment fragment, ArrayList retailers) {
        this.fragment = fragment;
        this.retailers = retailers;
    }

    private ListMeta getRetailer(int position) {
        return retailers.get(position);
    }

    public final int getCount() {
        return retailers.size();
    }

    public final Object getItem(int position) {
        return getRetailer(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they change if the list order changes.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // put together all retailers that are not active
        if (retailers.get(position).isActive()) {
            // Active retailers are type 0 and inactive ones type 1; both values must stay below
            // getViewTypeCount's 2.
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
        final RetailerGridViewHolder retailerViewHolder;
        if (vh == null) {
            vh = fragment.getActivity().getLayoutInflater().inflate(R.layout.create_list_grid_item, parent, false);
            retailerViewHolder = new RetailerGridViewHolder(this);
            retailerViewHolder.logo = (ImageView) vh.findViewById(R.id.imageView);
            retailerViewHolder.nameText = (TextView) vh.findViewById(R.id.textView);

            vh.setTag(retailerViewHolder);
        } else {
            retailerViewHolder = (RetailerGridViewHolder) vh.getTag();
        }

        ImageLoader.loadAssetImage(fragment.getSafeContext(), retailerViewHolder.logo, "retailers/" + r.code);
        // show not active retailers
        if (!r.isActive()) {
            retailerViewHolder.nameText.setVisibility(View.VISIBLE);
            retailerViewHolder.nameText.setText(r.label);
        } else {
            retailerViewHolder.nameText.setVisibility(View.GONE);
        }

        // The retailer is stored on every bind so that a click on a recycled view reports the row
        // now shown, not the one it first showed.
        retailerViewHolder.retailer = r;

        vh.setOnClickListener(this);

        return vh;
    }

    /**
     * Called when the view is clicked
     * <p/>
     *
     * @param view The view that was clicked
     */
    public final void onClick(View view) {
        final ListMeta retailer = ((RetailerGridViewHolder) view.getTag()).retailer;

        ((Create_List) fragment.getActivity()).createShopList(retailer, null, null);
    }
}
