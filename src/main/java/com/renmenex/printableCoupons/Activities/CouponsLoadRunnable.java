/*
 * Applies a coupon load result to the List screen on the main thread. It hides the progress bar,
 * then shows an empty-state message or installs a CouponListAdapter over the coupons.
 */
package com.renmenex.printableCoupons.Activities;

import android.view.View;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

final class CouponsLoadRunnable implements Runnable {

    final CouponsLoadTask task;
    final ArrayList coupons;

    CouponsLoadRunnable(CouponsLoadTask couponsLoadTask, ArrayList couponList) {
        this.task = couponsLoadTask;
        this.coupons = couponList;
    }

    @Override
    public final void run() {
        this.task.activity.progressBar.setVisibility(View.GONE);
        // A null list means the load failed. The connection-error text is set only while the
        // device is connected; offline, the empty view keeps whatever text it already has.
        if (coupons == null) {
            if (NetworkUtils.isConnected(this.task.activity.getBaseContext()))
                this.task.activity.emptyView.setText(this.task.activity.getString(R.string.connectionError));
            this.task.activity.emptyView.setVisibility(View.VISIBLE);
        } else if (coupons.size() == 0) {
            this.task.activity.emptyView.setVisibility(View.VISIBLE);
            this.task.activity.emptyView.setText(this.task.activity.getString(R.string.Soon_new_printable_coupons));
        } else {
            this.task.activity.emptyView.setVisibility(View.GONE);
            this.task.activity.gridView.setAdapter(new CouponListAdapter(this.task.activity, this.coupons));
        }
    }
}
