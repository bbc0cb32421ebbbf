/*
 * Click listener that opens the promo List activity with FLAG_ACTIVITY_CLEAR_TOP. If that activity
 * is already in the task, it is brought forward and the activities above it are finished.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renmenex.promo.Activities.List;

final class OpenPromoListListener implements View.OnClickListener {

    final PromoSection promoSection;

    final Activity activity;

    OpenPromoListListener(PromoSection promoSection, Activity activity) {
        this.promoSection = promoSection;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity((new Intent(activity, List.class))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
