/*
 * Looks for the newest photo, taken within the last hour, among the cached category promos whose
 * file still exists, and offers to reuse it for the account being edited. onCreate either shows
 * that photo with its age in minutes or sends the user on to PhotoTutorial1 through openTutorial.
 * The reuse button copies the photo URI and image path onto PromoBase_Activity.selectedBank, a
 * static shared with the other promo screens.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.BitmapUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.promo.cache.CategoryPromoCache;

import java.io.File;
import java.util.Calendar;

public class PhotoReuse extends PromoBase_Activity {
    Button useLastPhotoButton;
    Button takeNewPhotoButton;
    ImageView lastPhotoView;

    BankAccount lastPromo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Upper bound on photo age in milliseconds, lowered to each smaller age found so the loop
        // keeps the newest photo. Example: ages of 40 and 10 minutes leave min at 600000, and the
        // 10-minute promo is chosen.
        long min = 3600000L; // 1h

        for (BankAccount promo : CategoryPromoCache.getCategoryPromos()) {
            // A promo without a date, without a URI, or whose file is gone cannot be reused.
            if (promo.getPhotoDate() == null || promo.getPhotoUri() == null ||
                    !new File(promo.getPhotoUri().getPath()).exists())
                continue;

            long now = Calendar.getInstance().getTimeInMillis();
            if (now - promo.getPhotoDate().getTimeInMillis() < min) {
                lastPromo = promo;
                min = now - promo.getPhotoDate().getTimeInMillis();
            }
        }

        // With no recent photo, or when the newest photo already belongs to the account being
        // edited, there is nothing to offer, so the flow goes to the tutorial as a fallback.
        if (lastPromo == null || lastPromo == PromoBase_Activity.selectedBank) {
            openTutorial(true);
            return;
        }

        final BankAccount promo = lastPromo;

        setContentView(R.layout.promo_photo_reuse);
        lastPhotoView = (ImageView) findViewById(R.id.imageView_LastPromoPhoto);
        // Decoded at a size derived from available memory, then copied into a mutable ARGB_8888
        // bitmap.
        lastPhotoView.setImageBitmap(
                BitmapUtils.decodeSampledBitmap(promo.getPhotoUri(), getBaseContext(), BitmapUtils.imageSizeForMemory(this))
                        .copy(Bitmap.Config.ARGB_8888, true));

        takeNewPhotoButton = (Button) findViewById(R.id.bt_TakeNewPhoto);
        takeNewPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTutorial(false);
            }
        });

        useLastPhotoButton = (Button) findViewById(R.id.bt_UseLastPromoPhoto);
        useLastPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the source promo has no image path, the photo is processed again for the
                // selected account before this screen closes.
                PromoBase_Activity.selectedBank.setPhotoUri(lastPromo.getPhotoUri());
                String imagePath = lastPromo.getImagePath();
                if (imagePath != null)
                    PromoBase_Activity.selectedBank.setImagePath(imagePath);
                else
                    PromoBase_Activity.selectedBank.processPhoto(getBaseContext(), true);
                finish();
            }
        });

        Calendar now = Calendar.getInstance();
        Calendar then = promo.getPhotoDate();
        // Whole minutes since the photo, truncated: 150 seconds shows as 2.
        int diff = (int) ( (now.getTimeInMillis() - then.getTimeInMillis()) / (1000 * 60));
        ((TextView) findViewById(R.id.text_Time))
                .setText(getString(R.string.promo_Photo_took_x_minutes_ago, String.valueOf(diff)));
    }

    /**
     * Starts PhotoTutorial1 and closes this screen. The skip extra is added when the user asked
     * for a new photo here, or when five or more promotions are done, so only a fallback with
     * fewer than five shows the first tutorial page.
     */
    private void openTutorial(boolean fromPrevious) {
        Intent tuto1 = new Intent(this, PhotoTutorial1.class);
        if (!fromPrevious ||
            Parameters.getInt(ParameterKey.PROMOTIONS_DONE_COUNT) >= 5)
            tuto1.putExtra(PhotoTutorial1.SKIP_TUTORIAL_EXTRA, true);
        startActivity(tuto1);
        finish();
    }
}
