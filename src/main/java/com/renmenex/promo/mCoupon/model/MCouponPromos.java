package com.renmenex.promo.mCoupon.model;

import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.net.JsonObjectWrapper;

import org.json.JSONException;

/**
 * Builds the mCoupon promotions of the promotion service's list (GetCurrentPromotions3): those naming the shops that
 * take their coupon (CouponLabels). They are kept in PromoCache only, never in the Promo table.
 */
public final class MCouponPromos
{
  public static boolean isMCoupon( final JsonObjectWrapper promo )
  {
    return promo.has( "CouponLabels" );
  }

  /**
   * The fields the promotion list and the coupon's details show.
   */
  public static MCouponPromo fromJson( final JsonObjectWrapper promo ) throws JSONException
  {
    final MCouponPromo coupon = new MCouponPromo();
    coupon.guid = promo.getUuid( "PromotionID" );
    coupon.title = promo.getString( "Title" );
    coupon.slogan = promo.getString( "Jingle" );
    coupon.position = promo.getInt( "Position" );
    coupon.startDate = promo.isNull( "StartDate" ) ? null : JsonDateUtils.parseJsonDate( promo.getString( "StartDate" ) );
    coupon.endDate = JsonDateUtils.parseJsonDate( promo.getString( "EndDate" ) );
    coupon.couponLabels = promo.getStringList( "CouponLabels" );
    return coupon;
  }
}
