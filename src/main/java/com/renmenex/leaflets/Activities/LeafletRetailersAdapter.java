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

/**
 * Grid adapter that groups retailers under folder headers. Items are the retailers with at least
 * one leaflet, listed in header order. Each header's section size must match that same filter, or
 * headers drift out of line with their items.
 */
final class LeafletRetailersAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    final RetailersFragment fragment;
    private ArrayList<LeafletFolder> headers;
    private ArrayList<Retailer> items;

    public LeafletRetailersAdapter(RetailersFragment paramRetailersFragment, ArrayList<LeafletFolder> paramArrayList) {
        headers = new ArrayList<LeafletFolder>();
        items = new ArrayList<Retailer>();
        fragment = paramRetailersFragment;
        // The folders are copied into a new list, so later changes to the caller's list leave the
        // header count unchanged.
        headers.addAll(paramArrayList);
        // Flatten the retailers of all headers, keeping only those that have leaflets
        for (LeafletFolder localLeafletFolder : headers) {
            ArrayList<Retailer> localArrayList = new ArrayList<Retailer>();
            for (Retailer localRetailer : localLeafletFolder.getRetailers()) {
                if (localRetailer.getLeaflets().size() > 0) {
                    localArrayList.add(localRetailer);
                }
            }
            items.addAll(localArrayList);
        }
    }

    private Retailer getRetailerAt(int paramInt) {
        return items.get(paramInt);
    }

    @Override
    public final int getNumHeaders() {
        return headers.size();
    }

    @Override
    public final int getCountForHeader(int paramInt) {
        // Applies the same leaflets > 0 filter as the constructor, so the section sizes add up to
        // getCount(). Example: a folder whose retailers hold 2, 0 and 1 leaflets counts 2.
        int i = 0;
        for (Retailer localRetailer : headers.get(paramInt).getRetailers()) {
            i = localRetailer.getLeaflets().size() > 0 ? i + 1 : i;
        }
        return i;
    }

    @Override
    public final View getHeaderView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        LeafletFolder localLeafletFolder = headers.get(paramInt);
        // A header view is inflated on every call; paramView is never reused.
        View localView = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_retailers_item_parent, paramViewGroup, false);

        if (localLeafletFolder != null) {
            ((TextView) localView.findViewById(R.id.textView)).setText(localLeafletFolder.name);
        }
        return localView;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int paramInt) {
        return getRetailerAt(paramInt);
    }

    public final long getItemId(int paramInt) {
        // The id is just the position, so ids are not stable if the data changes.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {

        final Retailer localRetailer = getRetailerAt(paramInt);
        RetailerViewHolder localLeafletRetailerViewHolder;
        if (paramView == null) {

            paramView = fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_retailers_item, paramViewGroup, false);
            localLeafletRetailerViewHolder = new RetailerViewHolder(this);
            localLeafletRetailerViewHolder.image = (AsyncImageView) paramView.findViewById(R.id.imageView);
            paramView.setTag(localLeafletRetailerViewHolder);
        } else {

            localLeafletRetailerViewHolder = (RetailerViewHolder) paramView.getTag();
        }
        localLeafletRetailerViewHolder.image.setImageUrl(localRetailer.logoUrl);
        // The bound retailer is kept in the holder so the click listener reads it from the
        // recycled view's tag, not from this call's position.
        localLeafletRetailerViewHolder.retailer = localRetailer;

        paramView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                Retailer localRetailer = ((RetailerViewHolder) paramAnonymousView.getTag()).retailer;
                // A single leaflet is opened directly, otherwise the retailer's leaflet list is shown
                if (localRetailer.getLeaflets().size() == 1) {
                    List.openLeaflet(fragment.getActivity(), localRetailer.getLeaflets().get(0));
                } else {
                    // List gets the retailer guid as a string extra.
                    fragment.startActivity(
                            new Intent(fragment.getActivity(), List.class).putExtra("extraLeafletRetailerID", localRetailer.guid
                                    .toString()));
                }
            }
        });
        return paramView;
    }
}
