/*
 * Loads coupons from CouponService on first use and keeps them twice: as a sorted list and as a
 * map keyed by couponId. Both accessors call ensureLoaded first, so a load that returned null is
 * tried again on the next call.
 */
package com.renmenex.printableCoupons.cache;

import com.renmenex.printableCoupons.model.Coupon;
import com.renmenex.printableCoupons.data.CouponService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

public final class CouponCache {

	private static ArrayList<Coupon> coupons;
	public static HashMap<UUID, Coupon> couponsById;

	// *********************************
	// Fonctions statiques
	// *********************************

	public static Coupon findCoupon(UUID couponId) {
		ensureLoaded();
		return (couponsById == null) ? null : couponsById.get(couponId);
	}

	public static ArrayList<Coupon> getCoupons() {
		ensureLoaded();
		return coupons;
	}

	private static void ensureLoaded() {
		if ((coupons == null) || (couponsById == null)) {
			coupons = CouponService.getCoupons();
			if (coupons != null) {
				couponsById = new HashMap<UUID, Coupon>();
				for (Coupon coupon : coupons) {
					couponsById.put(coupon.couponId, coupon);
				}
				// Sorting comes after the map is filled, and it only reorders the list.
				Collections.sort(coupons);
			}
		}
	}

}
