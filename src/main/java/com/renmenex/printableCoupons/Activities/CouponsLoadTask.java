/*
 * Loads the coupon list off the main thread for the List screen and hands the result, null or not,
 * to CouponsLoadRunnable on the activity's main looper.
 */
package com.renmenex.printableCoupons.Activities;

import android.os.AsyncTask;
import android.os.Handler;

import com.renmenex.printableCoupons.cache.CouponCache;
import com.renmenex.printableCoupons.model.Coupon;

import java.util.ArrayList;

final class CouponsLoadTask extends AsyncTask<Void, Void, ArrayList<Coupon>> {

    final List activity;

    CouponsLoadTask(List activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final ArrayList<Coupon> doInBackground(Void... params) {
        // This runs on a background thread, so the cache can fetch or parse without blocking the
        // UI.
        return CouponCache.getCoupons();
    }

    @Override
    protected final void onPostExecute(ArrayList<Coupon> result) {
        super.onPostExecute(result);

        try {
            // The handler is bound to the activity's main looper, so CouponsLoadRunnable touches
            // views on the UI thread; any exception while posting is only printed.
            Handler mainThreadHandler = new Handler(this.activity.getMainLooper());
            mainThreadHandler.post(new CouponsLoadRunnable(this, result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
