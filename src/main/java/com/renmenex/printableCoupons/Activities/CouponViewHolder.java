/*
 * Holds the views of one grid cell and the coupon it is showing, kept as the cell's tag so
 * recycled cells skip view lookups and clicks can find their coupon.
 */
package com.renmenex.printableCoupons.Activities;

import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.printableCoupons.model.Coupon;

final class CouponViewHolder {
    Coupon coupon;
    AsyncImageView image;
    TextView titleView;
    TextView dateView;

    final CouponListAdapter adapter;

    CouponViewHolder(CouponListAdapter adapter) {
        this.adapter = adapter;
    }
}
