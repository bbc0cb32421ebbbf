/*
 * Downloads the coupon image for PrintableCouponDetails in the background and puts the bitmap into
 * its zoomable image view.
 */
package com.renmenex.printableCoupons.Activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.net.Downloader;

final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final PrintableCouponDetails owner;

    ImageLoadTask(PrintableCouponDetails details) {
        super();
        this.owner = details;
    }


    @Override
    protected final Bitmap doInBackground(Void... params) {
        // Reads owner.coupon, so the coupon must be set before execute is called, which
        // PrintableCouponDetails.onCreate does.
        return Downloader.loadBitmap(this.owner.getBaseContext(), this.owner.coupon.imageUrl);
    }

    @Override
    protected final void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        // A null bitmap, for example from a failed download, leaves the image view as it was.
        if (result != null) {
            try {
                this.owner.imageView.setImageBitmap(result);
                this.owner.imageView.b(it.sephiroth.android.library.imagezoom.c.b);
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
        }
    }
}
