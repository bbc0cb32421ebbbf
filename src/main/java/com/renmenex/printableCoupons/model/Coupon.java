/*
 * A printable coupon with its ID, title, slug, URL, image URL and validity dates. The retailer is
 * looked up from RetailerCache when the coupon is built, and coupons sort by start date.
 */
package com.renmenex.printableCoupons.model;

import com.renmenex.leaflets.cache.RetailerCache;
import com.renmenex.leaflets.model.Retailer;

import java.util.Calendar;
import java.util.UUID;

public final class Coupon implements Comparable {

    public UUID couponId;
    public String title;
    public String slug;
    public String url;
    public Calendar startDate;
    public Calendar endDate;
    public String imageUrl;
    public Retailer retailer;

    public Coupon(UUID couponId, UUID retailerCouponId, String title, String slug, String url, String imageUrl, Calendar startDate, Calendar endDate)
    {
        super();
        this.couponId = couponId;
        this.title = title;
        this.slug = slug;
        this.url = url;
        this.imageUrl = imageUrl;
        this.startDate = startDate;
        this.endDate = endDate;
        // The retailer is resolved once, here, so RetailerCache must be filled first; callers in
        // this code check it for null.
        this.retailer = RetailerCache.getRetailer(retailerCouponId);
    }

    @Override
    public final int compareTo(Object o) {
        Coupon printableCoupon = (Coupon)o;
        // Orders coupons by start date, earliest first; both start dates must be non-null.
        return this.startDate.compareTo(printableCoupon.startDate);
    }
}
