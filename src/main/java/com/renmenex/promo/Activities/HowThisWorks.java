/*
 * Explains how the cashback works for the selected promo and leads the user on to the matching
 * next step. onCreate fills two explanation texts from HTML string resources and labels the main
 * button by promo type; pressing the button starts Steps_Savings for savings promos or Steps
 * otherwise, then closes this screen. The FAQ text is the other exit, and it opens the zone's FAQ
 * page in WebView_Activity when a connection is available.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.savingsActions.Activities.Steps_Savings;

/***
 *
 * The "How this works" explanation screen.
 */
public class HowThisWorks extends PromoBase_Activity implements View.OnClickListener
{
    TextView faqView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_how_this_works);
        // When checkPromo rejects selectedPromo, onCreate stops here with only the layout shown.
        if (!checkPromo(selectedPromo)) return;

        ((TextView) findViewById(R.id.textView_HowThisWorks3)).setText(Html.fromHtml(getString(R.string.promo_myShopiRepayYouOnYourBankAccount)));
        ((TextView) findViewById(R.id.textView_HowThisWorks2)).setText(Html.fromHtml(getString(R.string.promo_HowThisWorks2)));
        this.faqView = ((TextView) findViewById(R.id.textView_FAQ));
        this.faqView.setOnClickListener(this);
        // Savings promos ask the user to add a ticket; other promos with a non-zero cashback show
        // the amount with a comma as decimal separator, and a zero cashback uses the plain repay
        // text.
        if(selectedPromo.isSavings)
        {
        	((Button) findViewById(R.id.bt_Ok)).setText(getString(R.string.Add_a_ticket));
        }
        else if(selectedPromo.cashback != 0)
        {
        	((Button) findViewById(R.id.bt_Ok)).setText(getString(R.string.promo_RepayMeXXXEuro, 
        			                                       StringUtils.formatAmount(selectedPromo.cashback).replace(".", ",")));
        }
        else ((Button) findViewById(R.id.bt_Ok)).setText(getString(R.string.promo_RepayMe));

        ((Button) findViewById(R.id.bt_Ok)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	Analytics.trackEvent("Promo", "PromoInterface", "HowThisWorks_RepayMe");
                // Uses the same isSavings test as the label, so the button text and the next
                // screen match; finishing removes this screen from the back stack.
                startActivity(new Intent(HowThisWorks.this, selectedPromo.isSavings ? Steps_Savings.class : Steps.class));
                finish();
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        if (v == this.faqView)
        {
            Analytics.trackEvent("Promo", "PromoInterface", "HowThisWorks_FAQ");
            // The FAQ address is built from the lowercased app name and the zone ID prefixed with
            // 0; without a connection an alert is shown instead.
            if (NetworkUtils.isConnected(getBaseContext()))
            {
                startActivity(new Intent(this, WebView_Activity.class)
                .putExtra("extraTitle", getString(R.string.promo_FAQ))
                .putExtra("extraUrl", "http://www." + getString(R.string.app_name).toLowerCase() + ".com/faq/0" + Parameters.getString(ParameterKey.zoneID) + ".php"));
                return;
            }
            MessageBuilder.make(this, getResources().getString(R.string.noActiveConnection), MessageBuilder.ALERT).show();
        }
    }
}
