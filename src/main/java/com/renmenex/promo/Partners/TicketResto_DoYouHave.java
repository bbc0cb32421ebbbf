/*
 * Entry screen for the meal voucher promotions. It asks whether the user has the card, or forwards
 * straight to the card number screen when one is already stored. Answering yes opens that screen
 * for a result and closes this one once it returns RESULT_OK; answering no explains that the
 * promotions are for members and then closes.
 */
package com.renmenex.promo.Partners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

public class TicketResto_DoYouHave extends PromoBase_Activity implements OnClickListener {

	private Button positiveButton;
	private Button negativeButton;
	
	private TextView questionView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With a stored card, this layout is never shown. Finishing right after starting the card
		// number screen removes this screen from the back stack.
		if(!StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber))){
			setContentView(R.layout.ticket_resto_do_you_have_the_card);
			
			negativeButton = (Button) findViewById(R.id.bt_Negative);
			negativeButton.setOnClickListener(this);
			
			positiveButton = (Button) findViewById(R.id.bt_Positive);
			positiveButton.setOnClickListener(this);
			
			questionView = (TextView) findViewById(R.id.textView_Question);
			questionView.setOnClickListener(this);
		}else {
			startActivity(new Intent(this,TicketResto_CardNumber.class));
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 453 is the request code that the positive button uses for the card number screen. That
		// screen sets RESULT_OK after saving a card without a login.
		if(requestCode == 453 && resultCode == Activity.RESULT_OK){
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view == negativeButton){
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.tr_Ticket_Restaurant))
			.setMessage(getString(R.string.tr_Ticket_Restaurant_promos_are_only_available_for_members))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create()
			.show();
		}else if(view == positiveButton){
			startActivityForResult(new Intent(this, TicketResto_CardNumber.class), 453);
		}else if(view == questionView){
			// A send intent to a fixed contact address. ActivityNotFoundException is swallowed, so
			// with no app to handle it nothing happens.
			try {
				startActivity(new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_EMAIL, new String[] {"ticketrestaurant@company.example"})
				.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tr_Ticket_Restaurant))
				.putExtra(Intent.EXTRA_TEXT, ""));
			} catch (ActivityNotFoundException e) {}
		}


	}

}
