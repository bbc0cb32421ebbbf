/*
 * Confirms a completed club subscription: it records an analytics event, rebuilds the promo cache
 * on a background thread, and its positive button closes this screen and opens the partner promos
 * list.
 */
package com.renmenex.promo.Partners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsCategory;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.Promos_Partner;
import com.renmenex.promo.cache.PromoCache;

public class Nestle_Description2
    extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nestle_description);

        // Track user subscription
        Analytics.trackEvent(AnalyticsCategory.ClubNestle, "Subscribe", "Subscribe");

        // Reload the partner promos in the cache on a background thread
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // reset runs before loadAzurePromos on the same thread, so the load starts from an
                // emptied cache; nothing waits for this thread, so the list opened by the button
                // can appear before loading finishes.
                PromoCache.reset();
                PromoCache.loadAzurePromos();
            }
        }).start();

        Button positiveButton = (Button)findViewById(R.id.bt_Positive);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // finish only marks this activity to close, so the following startActivity still
                // launches the list.
                finish();
                startActivity(new Intent(Nestle_Description2.this, Promos_Partner.class));
            }
        });
    }
}
