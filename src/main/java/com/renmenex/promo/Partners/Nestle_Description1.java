/*
 * Describes a partner club offer; the positive button sends a logged-in user straight to the
 * subscription form and anyone else to the form that also creates an account, then closes this
 * screen.
 */
package com.renmenex.promo.Partners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmenex.account.data.AccountSession;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

public class Nestle_Description1
    extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nestle_description1);

        View positiveButton = findViewById(R.id.bt_Positive);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // User already has an account : direct to the subscription
                if (AccountSession.isLoggedIn())
                    startActivity(new Intent(Nestle_Description1.this, Nestle_Subscription.class));
                // User needs to create an account
                else
                    startActivity(new Intent(Nestle_Description1.this, Nestle_Subscription_WithCreate.class));
                // Finishing after the start removes this description from the back stack, so Back
                // from either form does not return here.
                finish();
            }
        });
    }
}
