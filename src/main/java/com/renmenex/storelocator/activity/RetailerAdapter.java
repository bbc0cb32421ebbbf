/*
 * Backs a sticky-header grid of retailers, with one header per folder and that folder's enabled
 * retailers under it. The constructor flattens the folders into visibleItems in folder order,
 * sorting each folder's slice with RetailerComparator, so header i covers the next
 * getCountForHeader(i) positions. Tapping a cell returns the retailer's guid to the caller of
 * Retailers and closes the screen.
 */
package com.renmenex.storelocator.activity;

import android.app.Activity;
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
import java.util.Collections;

final class RetailerAdapter extends BaseAdapter
    implements StickyGridHeadersBaseAdapter
{
    final Retailers activity;
    /**
     * Folders in header order, held in the adapter's own list, which the constructor fills from
     * the caller's list.
     */
    private ArrayList<LeafletFolder> leaflets;
    /**
     * Enabled retailers of all folders, concatenated folder by folder; every position passed to
     * getItem and getView indexes this list.
     */
    private ArrayList<Retailer> visibleItems;

    public RetailerAdapter(Retailers retailers, ArrayList folders)
    {
        super();
        leaflets = new ArrayList<>();
        visibleItems = new ArrayList<>();
        activity = retailers;
        leaflets.addAll(folders);
        for (LeafletFolder folder : leaflets)
        {
            ArrayList enabledRetailers = new ArrayList();
            for (Retailer retailer : folder.getRetailers())
            {
                if (retailer.isEnabled)
                {
                    enabledRetailers.add(retailer);
                }
            }

            // Sorting happens within one folder only, so a retailer never moves under another
            // header; for example sortOrder 2 "B", 1 "Z", 1 "A" becomes A, Z, B.
            Collections.sort(enabledRetailers, new RetailerComparator(retailers));
            visibleItems.addAll(enabledRetailers);
        }

    }

    private Retailer getItemAt(int i)
    {
        return visibleItems.get(i);
    }

    @Override
    public final int getNumHeaders()
    {
        return leaflets.size();
    }

    @Override
    public final int getCountForHeader(int i)
    {
        int count = 0;
        for (Retailer retailer : leaflets.get(i).getRetailers())
        {
            if (retailer.isEnabled)
            {
                count++;
            }
        }
        return count;
    }

    @Override
    public final View getHeaderView(int i, View view, ViewGroup parent)
    {
        LeafletFolder folder = leaflets.get(i);
        // A new header view is inflated on every call; the view argument passed in is not reused.
        View header = activity.getLayoutInflater().inflate(R.layout.leaflets_retailers_item_parent, parent, false);
        if (folder != null)
        {
            ((TextView)header.findViewById(R.id.textView)).setText(folder.name);
        }
        return header;
    }

    @Override
    public final int getCount()
    {
        return visibleItems.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return getItemAt(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent)
    {
        Retailer retailer = getItemAt(i);
        ViewHolder holder;
        // A new cell gets a holder stored as its tag, and a recycled cell reuses the holder it
        // already carries.
        if (view == null)
        {
            view = activity.getLayoutInflater().inflate(R.layout.leaflets_retailers_item, parent, false);
            holder = new ViewHolder(this);
            holder.image = (AsyncImageView)view.findViewById(R.id.imageView);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        holder.image.setImageUrl(retailer.logoUrl);
        // item is rebound on every call so that the click listener, which reads the clicked view's
        // tag, acts on the retailer this recycled cell now shows.
        holder.item = retailer;
        view.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public final void onClick(View clicked)
            {
                Retailer selected = ((ViewHolder)clicked.getTag()).item;
                // The caller receives the retailer guid as a string.
                activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra(Retailers.EXTRA_RETAILER_ID, selected.guid.toString()));
                activity.finish();
            }
        });
        return view;
    }
}
