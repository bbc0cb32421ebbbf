package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renmenex.promo.Activities.List;

/**
 * Click listener that opens the promo list screen.
 */
final class PromoSection$1 implements View.OnClickListener {

    final PromoSection promoSection;

    final Activity activity;

    PromoSection$1(PromoSection _promoSection, Activity activity2) {
        promoSection = _promoSection;
        activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        // CLEAR_TOP brings an existing promo list in the task to the front and closes the
        // activities above it, instead of stacking another.
        activity.startActivity((new Intent(activity, List.class))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
