/*
 * Opens the details screen for the tapped grid cell, passing that cell's coupon ID as a string
 * extra and fading the new screen in.
 */
package com.renmenex.printableCoupons.Activities;

import android.content.Intent;
import android.view.View;

import com.renmenex.myshopi.R;

final class CouponClickListener implements View.OnClickListener {
    final CouponListAdapter adapter;

    CouponClickListener(CouponListAdapter couponListAdapter) {
        this.adapter = couponListAdapter;
    }

    @Override
    public final void onClick(View v) {
        Intent intent_Details = new Intent(adapter.activity, PrintableCouponDetails.class);
        // The tag is the CouponViewHolder that CouponListAdapter.getView attaches, and getView
        // rebinds its coupon field on every call, so a recycled cell sends the coupon it currently
        // shows.
        intent_Details.putExtra("extraPrintableCouponID", ((CouponViewHolder) v.getTag()).coupon.couponId.toString());
        adapter.activity.startActivity(intent_Details);
        adapter.activity.overridePendingTransition(R.anim.fade_in, R.anim.profil_help_nothing);
    }
}
