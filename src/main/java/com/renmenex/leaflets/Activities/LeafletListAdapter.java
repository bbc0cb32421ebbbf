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

/**
 * Lists the leaflets for one List screen. The adapter is also the click listener of every row.
 */
final class LeafletListAdapter extends BaseAdapter implements View.OnClickListener {
    final List activity;
    ArrayList<Leaflet> leaflets;

    public LeafletListAdapter(List paramLeafletList, ArrayList<Leaflet> paramArrayList) {
        activity = paramLeafletList;
        leaflets = paramArrayList;
    }

    private Leaflet getLeaflet(int paramInt) {
        return leaflets.get(paramInt);
    }

    public final int getCount() {
        return leaflets.size();
    }

    public final Object getItem(int paramInt) {
        return getLeaflet(paramInt);
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        Leaflet localLeaflet = getLeaflet(paramInt);
        LeafletListViewHolder localLeafletListViewHolder;
        if (paramView == null) {

            paramView = activity.getLayoutInflater()
                    .inflate(R.layout.leaflets_list_item, paramViewGroup, false);

            localLeafletListViewHolder = new LeafletListViewHolder(this);

            localLeafletListViewHolder.imageView = ((AsyncImageView) paramView.findViewById(R.id.imageView));
            localLeafletListViewHolder.textView = (TextView) paramView.findViewById(R.id.textView);
            paramView.setTag(localLeafletListViewHolder);
        } else {
            localLeafletListViewHolder = (LeafletListViewHolder) paramView.getTag();
        }
        // Listing by category shows the leaflet name, listing by retailer shows its validity period
        if (activity.category != null) {
            String s = localLeaflet.displayName();
            if (s != null) {
                localLeafletListViewHolder.textView.setVisibility(View.VISIBLE);
                localLeafletListViewHolder.textView.setText(s);
            } else {
                // INVISIBLE rather than GONE keeps the row height whether or not text is shown.
                localLeafletListViewHolder.textView.setVisibility(View.INVISIBLE);
            }

        } else if (activity.retailer != null) {
            Calendar d1 = localLeaflet.validFrom;
            Calendar d2 = localLeaflet.validUntil;
            // A period is shown only when both dates are present.
            if (d1 == null || d2 == null) {
                localLeafletListViewHolder.textView.setVisibility(View.INVISIBLE);

            } else {
                localLeafletListViewHolder.textView.setVisibility(View.VISIBLE);
                localLeafletListViewHolder.textView.setText(activity.getString(
                        R.string.From_X_to_Y, new Object[]{DateHelper.formatDate(
                        d1, false), DateHelper.formatDate(
                        d2, false)}));
            }
        }
        // Tablets load the Small preview; phones load the Thumbnail.
        localLeafletListViewHolder.imageView.setImageUrl(localLeaflet
                .previewUrl(DeviceUtils.isTablet(
                                this.activity
                                        .getResources()) ? ImageSize.Small
                        : ImageSize.Thumbnail));
        // onClick reads the leaflet back from the holder, so it must be updated on every bind.
        localLeafletListViewHolder.leaflet = localLeaflet;

        paramView.setOnClickListener(this);
        return paramView;
    }

    /**
     * Opens the leaflet bound to the clicked row, read from the row's tag.
     */
    public final void onClick(View paramView) {
        List.openLeaflet(activity, ((LeafletListViewHolder) paramView
                .getTag()).leaflet);
    }
}
