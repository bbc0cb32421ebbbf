/*
 * Shows a partner promotion description and routes the user onward. The positive button picks the
 * finalize screen by whether the shared selected promo is a savings action, then closes this
 * screen. Tapping the conditions text opens a web view whose address depends on the user's zone
 * and on whether the app runs in a development environment.
 */
package com.renmenex.promo.Partners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.Activities.Finalize;
import com.renmenex.promo.Activities.WebView_Activity;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.savingsActions.Activities.Finalize_Savings;

public class HelloBank_Description
    extends PromoBase_Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hello_bank);

        final Button positiveButton = (Button)findViewById(R.id.bt_Positive);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // selectedPromo is static state on PromoBase_Activity, so it must be set before
                // this screen opens; savings promos go to Finalize_Savings and all others go to
                // Finalize.
                if (PromoBase_Activity.selectedPromo.isSavings)
                    startActivity(new Intent(HelloBank_Description.this, Finalize_Savings.class));
                else
                    startActivity(new Intent(HelloBank_Description.this, Finalize.class));
                // Closing this screen means Back from the finalize screen skips the description.
                finish();
            }
        });

        TextView cguView = (TextView)findViewById(R.id.textView_CGU);
        cguView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Zone 1 gets one localized conditions page and every other zone gets the other;
                // each page has a development host and a production host, so there are four
                // addresses in all.
                String url = (Parameters.getInt(ParameterKey.zoneID) == 1 ?
                                (AppLogger.isDevelopmentEnvironment() ? "http://dev.promo-app.example/website/fr-be/hellobank/conditions-action?hideHeader=true" : "http://www.promo-app.example/fr-be/hellobank/conditions-action?hideHeader=true")
                              :
                                (AppLogger.isDevelopmentEnvironment() ? "http://dev.promo-app.example/website/nl-be/hellobank/actievoorwaarden?hideHeader=true" : "http://www.promo-app.example/nl-be/hellobank/actievoorwaarden?hideHeader=true"));
                startActivity(new Intent(HelloBank_Description.this, WebView_Activity.class).
                                  putExtra("extraTitle", getString(R.string.promo_GeneralConditions)).
                                  putExtra("extraUrl", url));
            }
        });
    }
}
