/*
 * Supplies a sticky-header grid of retailer logos grouped by LeafletFolder. The constructor
 * flattens the retailers of all folders into one item list in header order, keeping only those
 * that have leaflets. getCountForHeader recounts with the same filter, so each header's run of
 * consecutive items lines up with that list. Cells are recycled through a RetailerViewHolder tag,
 * and tapping a logo opens the retailer's leaflet or leaflet list.
 */
package com.renmenex.leaflets.Activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;

final class LeafletRetailersAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    final RetailersFragment fragment;
    /**
     * Filled from the given list in the constructor, so later adds or removes on the caller's list
     * don't change the headers.
     */
    private ArrayList<LeafletFolder> headers;
    /**
     * Holds only retailers that had at least one leaflet, grouped in folder order, so grid
     * position i maps to items.get(i).
     */
    private ArrayList<Retailer> items;

    public LeafletRetailersAdapter(RetailersFragment retailersFragment, ArrayList<LeafletFolder> folders) {
        headers = new ArrayList<LeafletFolder>();
        items = new ArrayList<Retailer>();
        fragment = retailersFragment;
        headers.addAll(folders);
        // Flatten the retailers of all headers, keeping only those that have leaflets
        for (LeafletFolder folder : headers) {
            // Example: folder A has retailers with 2, 0 and 1 leaflets, and folder B has one
            // retailer with 0. Together they yield two items, both under A.
            ArrayList<Retailer> withLeaflets = new ArrayList<Retailer>();
            for (Retailer retailer : folder.getRetailers()) {
                if (retailer.getLeaflets().size() > 0) {
                    withLeaflets.add(retailer);
                }
            }
            items.addAll(withLeaflets);
        }
    }

    private Retailer getRetailerAt(int position) {
        return items.get(position);
    }

    @Override
    public final int getNumHeaders() {
        return headers.size();
    }

    /**
     * Must apply the same leaflets-present test as the constructor. In the example above it
     * returns 2 for A and 0 for B, which sum to getCount.
     */
    @Override
    public final int getCountForHeader(int headerIndex) {
        int count = 0;
        for (Retailer retailer : headers.get(headerIndex).getRetailers()) {
            count = retailer.getLeaflets().size() > 0 ? count + 1 : count;
        }
        return count;
    }

    @Override
    public final View getHeaderView(int headerIndex, View convertView, ViewGroup parent) {
        LeafletFolder folder = headers.get(headerIndex);
        // A header view is inflated on every call; convertView is never reused.
        View headerView = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_retailers_item_parent, parent, false);

        // A null folder still gets a header view, showing the layout's default text.
        if (folder != null) {
            ((TextView) headerView.findViewById(R.id.textView)).setText(folder.name);
        }
        return headerView;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return getRetailerAt(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        final Retailer retailer = getRetailerAt(position);
        RetailerViewHolder holder;
        // A first-time cell looks up its logo view once. A recycled cell reuses its holder and
        // only gets the new retailer's logo URL.
        if (convertView == null) {

            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_retailers_item, parent, false);
            holder = new RetailerViewHolder(this);
            holder.image = (AsyncImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {

            holder = (RetailerViewHolder) convertView.getTag();
        }
        holder.image.setImageUrl(retailer.logoUrl);
        holder.retailer = retailer;

        convertView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                // The retailer is read from the clicked cell's tag, so a recycled cell opens the
                // retailer it shows now.
                Retailer clickedRetailer = ((RetailerViewHolder) clicked.getTag()).retailer;
                // A single leaflet is opened directly, otherwise the retailer's leaflet list is shown
                if (clickedRetailer.getLeaflets().size() == 1) {
                    List.openLeaflet(fragment.getActivity(), clickedRetailer.getLeaflets().get(0));
                } else {
                    fragment.startActivity(
                            new Intent(fragment.getActivity(), List.class).putExtra("extraLeafletRetailerID", clickedRetailer.guid
                                    .toString()));
                }
            }
        });
        return convertView;
    }
}
