/*
 * Shows a notice before a card's barcode. Leaving it, by back or by its button, records the
 * checkbox choice. It then forwards all incoming extras, including the card ID, to the barcode
 * screen and closes itself.
 */
package com.renmenex.loyaltyCards.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renmenex.helpers.Views.ViewStyler;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

public class Warning extends BaseActivity
{
	@Override
	public void onBackPressed()
	{
		// Check saw
		final CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
		// Only a checked box sets the flag. An unchecked box leaves the flag as it is, so the card
		// list routes the next opened card through this notice again.
		if(checkBox.isChecked())
		{
			// L'utilisateur ne veut plus voir le dialog d'alerte des cartes de fidélité
			Parameters.setBoolean(ParameterKey.LOYALTY_WARNING_SAW, true);
		}

		// Go on loyalty card
		startActivity(new Intent(this, Show_Barcode.class).putExtras(getIntent().getExtras()));
		overridePendingTransition(R.anim.fade_in, R.anim.profil_help_nothing);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_warning);

		// Views
		ViewStyler.styleCheckBox(getResources(), (CheckBox)findViewById(R.id.checkBox));

		// Button
		Button button1 = (Button)findViewById(R.id.bt_Positive);
		button1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button reuses the back handler so both exits behave the same.
				onBackPressed();
			}
		});
	}
}
