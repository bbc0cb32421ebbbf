/*
 * Builds Coupon objects from the shared feed JSON that LeafletLoader holds. getCoupons makes sure
 * the feed is loaded, then parses its "PrintableCoupons" array. A null result means either no feed
 * or a parse failure, and callers cannot tell the two apart.
 */
package com.renmenex.printableCoupons.data;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.leaflets.loader.LeafletLoader;
import com.renmenex.printableCoupons.model.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CouponService {

    public static ArrayList<Coupon> getCoupons() {
        JSONObject resultsData;
        // The shared feed must be loaded before LeafletLoader.response is read.
        LeafletLoader.ensureLoaded();
        resultsData = LeafletLoader.response;
        // A missing response gives null, which the list screen shows as a load failure.
        return resultsData != null ? parseCoupons(resultsData) : null;
    }

    private static ArrayList<Coupon> parseCoupons(JSONObject resultsData) {
        ArrayList printableCoupons = new ArrayList();
        try {
            // getJSONArray throws if the key is missing or is not an array, and the catch below
            // turns that into null.
            JSONArray printableCouponsJSON = resultsData.getJSONArray("PrintableCoupons");
            int i = 0;
            while (true) {
                if (i >= printableCouponsJSON.length())
                    break;
                JSONObject printableCouponJSON = printableCouponsJSON.getJSONObject(i);
                JsonObjectWrapper jsonWrapper = new JsonObjectWrapper(printableCouponJSON);
                // Each element maps keys to constructor arguments, with the retailer ID resolved
                // into a Retailer inside the Coupon constructor and both dates parsed from JSON
                // date strings.
                Coupon printableCoupon = new Coupon(
                        jsonWrapper.getUuid("PrintableCouponID"),
                        jsonWrapper.getUuid("LeafletRetailerID"),
                        jsonWrapper.getString("Title"),
                        jsonWrapper.getString("PrintableCouponSlug"),
                        jsonWrapper.getString("PrintableCouponUrl"),
                        jsonWrapper.getString("Image"),
                        JsonDateUtils.parseJsonDate(jsonWrapper.getString("StartDate")),
                        JsonDateUtils.parseJsonDate(jsonWrapper.getString("EndDate"))
                );
                printableCoupons.add(printableCoupon);
                i++;
            }
        } catch (Exception ex) {
            AppLogger.logTaggedException("DA_PrintableCoupon", "getPrintableCouponsFromJSON.JSONException", ex);
            return null;
        }
        return printableCoupons;
    }
}
