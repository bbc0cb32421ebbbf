/*
 * Supplies the page thumbnail grid for Viewer, one item per leaflet page. Rows are inflated once
 * and then reused through an OverviewViewHolder kept in the view tag. A tap hides the grid, moves
 * Viewer's pager to the matching item and refreshes the options menu.
 */
package com.renmenex.leaflets.Activities.Views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.leaflets.Activities.Viewer;
import com.renmenex.leaflets.model.ImageSize;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.myshopi.R;

public final class OverviewAdapter extends
        BaseAdapter {
    /*
     * Members
     */
    Leaflet leaflet;
    Viewer activity;

    /*
     * Class initialization
     */
    public OverviewAdapter(Viewer activity, Leaflet leaflet) {
        this.leaflet = leaflet;
        this.activity = activity;
    }

    /*
     * Helpers calculation
     */

    private String thumbnailUrl(int index) {
        // Adapter positions start at 0 and pages start at 1, so position 0 asks for page 1.
        return leaflet.pageUrl(index + 1, ImageSize.Thumbnail);
    }

    /*
     * Adapter implementation
     */

    @Override
    public int getCount() {
        return leaflet.pageCount;
    }

    @Override
    public Object getItem(int position) {
        return thumbnailUrl(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        OverviewViewHolder holder;

        // A holder is built only for a newly inflated row; a recycled row brings its holder back
        // through getTag.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.leaflets_viewer_overview_item, null);

            holder = new OverviewViewHolder(this);
            holder.thumbnail = (AsyncImageView) view.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            view.setTag(holder);
        } else {
            holder = (OverviewViewHolder) view.getTag();
        }

        // The position is rewritten on every bind, so a recycled row's tap opens the page it shows
        // now rather than the one it showed before.
        holder.position = position;
        holder.thumbnail.setImageUrl(thumbnailUrl(position));
        holder.progressBar.setVisibility(View.GONE);
        view.setOnClickListener(clickListener);

        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int positionImage = ((OverviewViewHolder) v.getTag()).position;
            int position;
            // Integer division maps grid positions onto tablet pager items: 0→0, 1→1, 2→1, 3→2,
            // 4→2. Positions 1 and 2 therefore open the same pager item.
            if (DeviceUtils.isTablet(activity.getResources()))
                position = (positionImage + 1) / 2; // round up
            else
                position = positionImage;
            // The grid is hidden before the pager moves, and the menu is invalidated afterward so
            // Viewer can rebuild it for the pager state.
            activity.overviewGrid.setVisibility(View.GONE);
            activity.pager.setCurrentItem(position);
            activity.supportInvalidateOptionsMenu();
        }
    };
}
