/*
 * Caches one grid row's thumbnail and progress bar so OverviewAdapter looks them up only once per
 * inflated row; position is reset on each bind and read by the click listener.
 */
package com.renmenex.leaflets.Activities.Views;

import android.widget.ProgressBar;

import com.renmenex.helpers.AsyncImageView;

final class OverviewViewHolder {
    /*
     * Members
     */
    AsyncImageView thumbnail;
    ProgressBar progressBar;
    Integer position;
    final OverviewAdapter owner;

    /*
     * Class initialization 
     */
    OverviewViewHolder(OverviewAdapter owner) {
        this.owner = owner;
    }
}
