/*
 * Feeds coupons to the grid on the List screen, one cell per coupon. Each cell's views are found
 * once, stored in a CouponViewHolder set as the view's tag, and reused when the grid recycles the
 * cell. Every bind writes the current coupon into the holder, and the single shared
 * CouponClickListener reads it from there to open the details screen.
 */
package com.renmenex.printableCoupons.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.printableCoupons.model.Coupon;

import java.util.ArrayList;

final class CouponListAdapter extends BaseAdapter {
    /**
     * One listener instance serves every cell because it finds the coupon through the clicked
     * view's tag, not through a captured position.
     */
    private View.OnClickListener clickListener;
    final List activity;
    ArrayList<Coupon> coupons;

    public CouponListAdapter(List activity, ArrayList couponList) {
        this.clickListener = new CouponClickListener(this);
        this.activity = activity;
        this.coupons = couponList;
    }

    private Coupon getCoupon(int position) {
        return this.coupons.get(position);
    }

    public final int getCount() {
        return this.coupons.size();
    }

    public final Object getItem(int position) {
        return getCoupon(position);
    }

    public final long getItemId(int position) {
        // Every item reports ID 0, so the grid cannot tell coupons apart by ID.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;
        Coupon coupon = getCoupon(position);
        // A null convertView means there is no recycled cell, so a new one is inflated and its
        // holder built; otherwise the holder stored in the tag is reused without new lookups.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.printable_coupons_list_item, null);
            viewHolder = new CouponViewHolder(this);
            viewHolder.image = (AsyncImageView) convertView.findViewById(R.id.imageView);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textView_Title);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.textView_Date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        // This must be set on every call, recycled cells included, or a click would open the
        // coupon the cell showed before.
        viewHolder.coupon = coupon;
        // For example, retailer "Acme" with title "10% off" gives "Acme - 10% off"; an empty title
        // gives "Acme"; no retailer gives " - 10% off".
        String title = (coupon.retailer != null ? coupon.retailer.name : "") + (StringUtils.isNotEmpty(coupon.title) ? " - " + coupon.title : "");
        viewHolder.titleView.setText(title);
        String dateText = DateHelper.formatDate(coupon.startDate, true) + " - " + DateHelper.formatDate(coupon.endDate, true);
        viewHolder.dateView.setText(dateText);
        viewHolder.image.setImageUrl(coupon.imageUrl);
        convertView.setOnClickListener(this.clickListener);

        return convertView;
    }
}
