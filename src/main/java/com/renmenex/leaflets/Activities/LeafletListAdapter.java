/*
 * Binds leaflets to list rows for the List activity, each row showing a preview image and one
 * caption line. The caption is the leaflet name when the activity shows a category, or its
 * validity dates when it shows a retailer. Rows are recycled through a LeafletListViewHolder kept
 * in the view tag. The adapter itself handles taps by opening the leaflet held by the tapped row.
 */
package com.renmenex.leaflets.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.leaflets.model.ImageSize;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.myshopi.R;

import java.util.ArrayList;
import java.util.Calendar;

final class LeafletListAdapter extends BaseAdapter implements View.OnClickListener {
    final List activity;
    ArrayList<Leaflet> leaflets;

    public LeafletListAdapter(List listActivity, ArrayList<Leaflet> leafletList) {
        activity = listActivity;
        leaflets = leafletList;
    }

    private Leaflet getLeaflet(int position) {
        return leaflets.get(position);
    }

    public final int getCount() {
        return leaflets.size();
    }

    public final Object getItem(int position) {
        return getLeaflet(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        Leaflet leaflet = getLeaflet(position);
        LeafletListViewHolder holder;
        // A fresh row looks up its image and text views once and caches them in a new holder.
        // Recycled rows take the holder from their tag.
        if (convertView == null) {

            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.leaflets_list_item, parent, false);

            holder = new LeafletListViewHolder(this);

            holder.imageView = ((AsyncImageView) convertView.findViewById(R.id.imageView));
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (LeafletListViewHolder) convertView.getTag();
        }
        // Listing by category shows the leaflet name, listing by retailer shows its validity period
        if (activity.category != null) {
            // This branch runs whenever category is set, even if retailer is also set. With
            // neither set, the caption keeps whatever text the recycled row had.
            String s = leaflet.displayName();
            if (s != null) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(s);
            } else {
                // INVISIBLE rather than GONE keeps the caption's space in the row layout.
                holder.textView.setVisibility(View.INVISIBLE);
            }

        } else if (activity.retailer != null) {
            Calendar d1 = leaflet.validFrom;
            Calendar d2 = leaflet.validUntil;
            // The From X to Y text needs both dates, so the caption is hidden when either one is
            // missing.
            if (d1 == null || d2 == null) {
                holder.textView.setVisibility(View.INVISIBLE);

            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(activity.getString(
                        R.string.From_X_to_Y, new Object[]{DateHelper.formatDate(
                        d1, false), DateHelper.formatDate(
                        d2, false)}));
            }
        }
        // Tablets load the Small preview size and other devices the Thumbnail size.
        holder.imageView.setImageUrl(leaflet
                .previewUrl(DeviceUtils.isTablet(
                                this.activity
                                        .getResources()) ? ImageSize.Small
                        : ImageSize.Thumbnail));
        holder.leaflet = leaflet;

        // The same adapter instance serves as the listener for every row.
        convertView.setOnClickListener(this);
        return convertView;
    }

    public final void onClick(View clicked) {
        // The leaflet comes from the clicked row's holder, meaning the one bound at that row's
        // last getView call.
        List.openLeaflet(activity, ((LeafletListViewHolder) clicked
                .getTag()).leaflet);
    }
}
