/*
 * A Promo subtype that adds coupon labels. The super call passes null, zero or false for every
 * argument. refresh does nothing here, and isUsed always returns false, so countInactivePromos
 * counts every available coupon.
 */
package com.renmenex.promo.mCoupon.model;

import com.renmenex.promo.model.Promo;

import java.util.ArrayList;

public final class MCouponPromo extends Promo
{

  public ArrayList<String> couponLabels;

  protected MCouponPromo()
  {
    super( null, null, null, null, null, null, null, 0, null, null, null, null, null, 0, null, false, null, false, false, false, null, false, 0, null, null, null, null, null, null, null );
  }

  @Override
  public final void refresh()
  {
  }

  /**
   * Return true when the coupon has been redeemed.
   */
  @Override
  public final boolean isUsed()
  {
    return false;
  }
}
