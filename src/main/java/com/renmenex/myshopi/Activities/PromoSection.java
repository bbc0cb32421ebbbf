package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.myshopi.R;

/**
 * PromoSection créée la vue de la section "Promotion" sur la page d'accueil.
 */
public final class PromoSection {

    /**
     * Both fields must be set before createNoPromoView or a PromoLoadTask runs, since both read
     * them without checks.
     */
    LinearLayout container;
    Activity activity;

    /**
     * Crée la vue affichant un message lorsqu'aucune promo n'est affichée
     */
    View createNoPromoView(String text) {
        // Inflated without a parent, so the caller adds the returned view to a container itself.
        TextView textView_noPromo = (TextView) activity.getLayoutInflater()
                .inflate(R.layout.landing_area_promotion_no_promo_item, null);
        textView_noPromo.setText(text);
        return textView_noPromo;
    }
}
