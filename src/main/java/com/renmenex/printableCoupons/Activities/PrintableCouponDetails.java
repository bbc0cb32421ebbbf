/*
 * Full-screen view of one printable coupon, chosen by the ID extra that CouponClickListener puts
 * in the intent. onCreate looks the coupon up in CouponCache, fills in the title and dates, and
 * starts ImageLoadTask to download the zoomable image. The validate button saves the shown bitmap
 * as a JPEG file and opens a share chooser with that file and text built from the retailer, title
 * and coupon URL.
 */
package com.renmenex.printableCoupons.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.printableCoupons.cache.CouponCache;
import com.renmenex.printableCoupons.model.Coupon;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.a.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class PrintableCouponDetails extends BaseActivity implements View.OnClickListener {

    private Button validateButton;

    ImageViewTouch imageView;

    Coupon coupon;

    /**
     * Built when the activity is created and run once from onCreate; an AsyncTask instance cannot
     * be executed a second time.
     */
    private AsyncTask<Void, Void, Bitmap> loadTask = new ImageLoadTask(this);

    @Override
    public void onClick(View v) {
        try {
            // Only the validate button is handled, and any failure while saving or sharing is
            // printed and dropped.
            if (v == this.validateButton) {

                ImageViewTouch zoomImageView = (ImageViewTouch) this.findViewById(R.id.imageView);
                // Takes the bitmap from the drawable that ImageLoadTask put in the view, so
                // sharing works only after the image has loaded.
                a_2 sourceDrawable = (a_2) zoomImageView.getDrawable();
                Bitmap bitmap = sourceDrawable.a();

                getBaseContext();
                // The file location comes from ImageStorage, using the app name and
                // ImageStorage.imageFolder.
                File imageFile = new File(ImageStorage.createExternalImageUri(BaseActivity.getAppContext().getString(R.string.app_name) , ImageStorage.imageFolder).getPath());

                imageFile.createNewFile();
                FileOutputStream os = new FileOutputStream(imageFile);
                try {
                    // Quality 100 is the highest JPEG quality, and the finally block closes the
                    // stream even if compression throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } finally {
                    os.close();
                }

                String retailerName = coupon.retailer != null ? coupon.retailer.name : "";
                // For example, title "10% off" becomes "(10% off) " and an empty title becomes "",
                // so the format strings need no extra spacing logic.
                String couponDetail = StringUtils.isNotEmpty(coupon.title) ? "(" + coupon.title + ") " : "";
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                // Title and subject use the same formatted string, so apps that read either one
                // get the same line.
                intent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.printableCoupon_share_subject, retailerName, couponDetail));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.printableCoupon_share_subject, retailerName, couponDetail));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.printableCoupon_share_text, retailerName, couponDetail, coupon.url));
                startActivity(Intent.createChooser(intent, getString(R.string.promo_Share)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plein écran, sans barre de titre
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must be called before content is added.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Pas de mise en veille pendant l'affichage du coupon papier
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.printable_coupon);

        this.imageView = (ImageViewTouch) this.findViewById(R.id.imageView);

        // The ID extra must be a valid UUID string; the coupon has to be found before the task
        // below runs, because the task reads its image URL.
        coupon = CouponCache.findCoupon(UUID.fromString(getIntent().getStringExtra("extraPrintableCouponID")));

        this.loadTask.execute();

        TextView textView_Title = (TextView) findViewById(R.id.textView_Title);
        // Same title format as the grid cells: "Retailer - Title", with either part left out when
        // it is missing.
        String title = (this.coupon.retailer != null ? this.coupon.retailer.name : "") + (StringUtils.isNotEmpty(this.coupon.title) ? " - " + this.coupon.title : "");
        textView_Title.setText(title);

        TextView textView_Date = (TextView) findViewById(R.id.textView_Date);
        String dateText = DateHelper.formatDate(this.coupon.startDate, true) + " - " + DateHelper.formatDate(this.coupon.endDate, true);
        textView_Date.setText(dateText);

        this.validateButton = (Button) findViewById(R.id.bt_Validate);
        this.validateButton.setOnClickListener(this);
    }

}
