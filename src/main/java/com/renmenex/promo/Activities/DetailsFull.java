/*
 * Shows the full text of selectedPromo from the base activity: description, value, slogan,
 * validity period, cached product image, repay button and optional additional information.
 * Everything is set once in onCreate, which returns before setting the layout when checkPromo
 * fails. The repay button opens Steps and finishes this screen, so going back from Steps skips it.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

import java.io.File;
import java.util.Calendar;

public class DetailsFull extends PromoBase_Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Details, the promotion is checked before setContentView, so a failed check leaves
		// no layout set.
		if (!checkPromo(selectedPromo)) return;
		this.setContentView(R.layout.promo_promotion_details);

		this.getSupportActionBar().setTitle(selectedPromo.title);
		((TextView) this.findViewById(R.id.text_Description)).setText(selectedPromo.description);

		((TextView) this.findViewById(R.id.text_Price)).setText(selectedPromo.promoValue);
		((TextView) this.findViewById(R.id.textView_Jingle)).setText(selectedPromo.slogan);

		// Uses the same count as Details: days left within five days after endDate, rounded down,
		// plus one, so a result of 1 picks the until-midnight message. The texts for a running
		// promotion here use the variants without _WithReturn.
		if (selectedPromo.isExpired()) {
			int diffInDays = (int) (((selectedPromo.endDate.getTimeInMillis() + (60 * 60 * 24 * 5 * 1000)) - Calendar.getInstance().getTimeInMillis()) / (60 * 60 * 24 * 1000)) + 1;

			if (diffInDays == 1) {
				((TextView) this.findViewById(R.id.text_EndOfLife))
						.setText(Html.fromHtml(getString(R.string.Expired_promotion_You_can_use_this_promo_until_midnight,
								DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true))));
			} else {
				((TextView) this.findViewById(R.id.text_EndOfLife)).setText(Html.fromHtml(getString(R.string.Expired_promotion_You_can_use_this_promo_until_X_days,
						DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true), diffInDays)));
			}
			((TextView) this.findViewById(R.id.text_EndOfLife)).setTextColor(Color.RED);
		} 
		else if (selectedPromo.startDate != null)
			((TextView) this.findViewById(R.id.text_EndOfLife)).setText(getString(R.string.promo_ValidFromXUntilX,
					DateHelper.formatDate(selectedPromo.startDate, true), DateHelper.formatDate(selectedPromo.endDate, true)));
		else
			((TextView) this.findViewById(R.id.text_EndOfLife)).setText(getString(R.string.promo_ValidUntil, DateHelper.formatDate(selectedPromo.endDate, true)));

		// Only an image already cached on disk is shown; nothing is downloaded here, so without
		// the file the layout's image stays.
		if (selectedPromo.imageProductUri != null && new File(Uri.parse(selectedPromo.imageProductUri).getPath()).exists())
			((ImageView) this.findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(Uri.parse(selectedPromo.imageProductUri).getPath()));

		// Zero cashback gives the plain label. Otherwise the formatted amount has dots replaced by
		// commas.
		if (selectedPromo.cashback != 0)
			((Button) this.findViewById(R.id.bt_Positive)).setText(getString(R.string.promo_RepayMeXXXEuro, StringUtils.formatAmount(selectedPromo.cashback).replace(".", ",")));
		else
			((Button) this.findViewById(R.id.bt_Positive)).setText(getString(R.string.promo_RepayMe));
		this.findViewById(R.id.bt_Positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Analytics.trackEvent("Promo", "PromoInterface", "PromotionDetails_RepayMe");

				Intent installSteps = new Intent(DetailsFull.this, Steps.class);
				startActivity(installSteps);
				finish();
			}
		});

		// Missing additional information hides its views. A null title hides only the title, shown
		// in upper case otherwise. A null description hides both the description and the separator
		// image.
		if (selectedPromo.additionalInformationTitle != null)
			((TextView) this.findViewById(R.id.textView_AdditionalInformationTitle)).setText(selectedPromo.additionalInformationTitle.toUpperCase());
		else
			this.findViewById(R.id.textView_AdditionalInformationTitle).setVisibility(View.GONE);

		if (selectedPromo.additionalInformationDescription != null)
			((TextView) this.findViewById(R.id.textView_AdditionalInformationDescription)).setText(selectedPromo.additionalInformationDescription);
		else {
			this.findViewById(R.id.textView_AdditionalInformationDescription).setVisibility(View.GONE);
			this.findViewById(R.id.imageView_AdditionalInformationSeparator).setVisibility(View.GONE);
		}

	}

}
