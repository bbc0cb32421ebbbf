/*
 * Collects a meal voucher card number and an optional newsletter email, then saves the card.
 * onCreate prefills both fields from account settings or the stored newsletter email, and a client
 * code passed in the intent triggers validation at once. validateCardNumber can reject the input,
 * save through MealVoucherSaveTask for a logged-in account, or save with MealVoucherCards; after
 * that local save and the user's acknowledgement, it records the newsletter choice, sends an
 * analytics event and returns RESULT_OK.
 */
package com.renmenex.promo.Partners;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;

public class TicketResto_CardNumber extends PromoBase_Activity implements OnClickListener, OnEditorActionListener {

	CheckBox newsletterCheckBox;
	EditText emailField;
	Button validateButton;
	EditText cardNumberField;
	
	ProgressDialog progressDialog;
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done in either the card field or the email field submits the form.
		if((v == cardNumberField || v == emailField) && actionId == EditorInfo.IME_ACTION_DONE){
			validateCardNumber();
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ticket_resto_card_number);
		
		validateButton = (Button) findViewById(R.id.bt_Positive);
		validateButton.setOnClickListener(this);
		
		cardNumberField = (EditText) findViewById(R.id.editText);
		cardNumberField.setOnEditorActionListener(this);
		
		newsletterCheckBox = (CheckBox) findViewById(R.id.checkBox_Newsletter);
		
		emailField = (EditText) findViewById(R.id.editText_Email);
		emailField.setOnEditorActionListener(this);
		
		if(StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber))){
			cardNumberField.setText(AccountSettings.getValue(AccountField.ticketRestoCardNumber));
		}
		
		// A stored newsletter email is reused as is, so the email field and checkbox are hidden.
		// Otherwise the account email is only offered as a default.
		if(StringUtils.isNotEmpty(Parameters.getString(ParameterKey.emailNewsletter))){
			emailField.setText(Parameters.getString(ParameterKey.emailNewsletter));
			emailField.setVisibility(View.GONE);
			newsletterCheckBox.setVisibility(View.GONE);
		}else if(StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.email))){
			emailField.setText(AccountSettings.getValue(AccountField.email));
		}
		
		// A client code from the intent is submitted at once through performClick. The newsletter
		// box is unticked first, so the email check cannot block it.
		if(getIntent().hasExtra("extra_TR_ClientCode")){
			newsletterCheckBox.setChecked(false);
			cardNumberField.setText(getIntent().getStringExtra("extra_TR_ClientCode"));
			validateButton.performClick();
		}
	}
	
	private void validateCardNumber(){
		final String cardNumber = cardNumberField.getText().toString().trim();
		// && binds tighter than ||, so this block is entered for a valid number, or for an empty
		// field when a card is already stored. Example: an empty field with a stored card enters
		// by the first clause and, failing isValidCardNumber, reaches the members-only dialog.
		if((AccountSettings.getValue(AccountField.ticketRestoCardNumber) != null) && (cardNumber.length() == 0) 
				|| MealVoucherCards.isValidCardNumber(cardNumber)){
			// The email is checked only when a number was typed and the newsletter box is ticked.
			if (cardNumber.length() != 0 && (newsletterCheckBox.isChecked() && !StringUtils.isValidEmail(emailField.getText().toString()))) {
				new AlertDialog.Builder(this)
				.setMessage(getString(R.string.invalidEmail))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), null)
				.create()
				.show();
			} else if(MealVoucherCards.isValidCardNumber(cardNumber)){
				if(AccountSession.isLoggedIn()){
					// From Honeycomb on, execute() runs tasks serially, so the thread pool
					// executor lets this save run alongside other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new MealVoucherSaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardNumber);
					}else {
						new MealVoucherSaveTask(this).execute(cardNumber);
					}
				}else {
					// Without a login, saveCardNumber is called before the confirmation dialog
					// shows, not in its OK handler.
					MealVoucherCards.saveCardNumber(cardNumber);
					new AlertDialog.Builder(this)
					.setTitle(getString(R.string.tr_Ticket_Restaurant))
					.setMessage(getString(R.string.tr_You_can_now_see_Ticket_Restaurant_promotions))
					.setIcon(R.drawable.ic_dialog_ok)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The newsletter email is stored only when the box is ticked and the
							// address is well formed. The analytics event then reports opt-in with
							// the stored email, or opt-out with the typed address, each joined to
							// the card number by a pipe.
							if(newsletterCheckBox.isChecked() && StringUtils.isValidEmail(emailField.getText().toString())){
								Parameters.setString(ParameterKey.emailNewsletter,emailField.getText().toString());
							}
							if(newsletterCheckBox.isChecked() && StringUtils.isNotEmpty(Parameters.getString(ParameterKey.emailNewsletter))){
								AnalyticsEvent.send(getBaseContext(), AnalyticsAction.Newsletter, "true", Parameters.getString(ParameterKey.emailNewsletter)+"|"+cardNumber);
							}else if(!newsletterCheckBox.isChecked() && StringUtils.isValidEmail(emailField.getText().toString())){
								AnalyticsEvent.send(getBaseContext(), AnalyticsAction.Newsletter, "false", emailField.getText().toString()+"|"+cardNumber);
							}
							// RESULT_OK lets a caller that started this screen for a result close
							// itself too.
							setResult(RESULT_OK);
							finish();
						}
					})
					.create()
					.show();
				}

			} else {
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.tr_Ticket_Restaurant))
				.setMessage(getString(R.string.tr_Ticket_Restaurant_promos_are_only_available_for_members))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.create()
				.show();
			}
		} else{
			// Neither a valid number nor an empty field with a stored card. The dialog leaves the
			// screen open, so the user can correct the input.
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.tr_Incorrect_Number))
			.setMessage(getString(R.string.tr_The_number_is_not_valid))
			.setIcon(R.drawable.promo_scan_invalidate)
			.setPositiveButton(getString(R.string.ok),null)
			.create()
			.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == validateButton){
			validateCardNumber();
		}
	}
}
