/*
 * Stores a meal voucher card number on the account: the background step sends all stored account
 * fields, with the card number replaced by params[0]. On success a dialog that cannot be cancelled
 * is shown; its OK button saves the number locally, which also resets the promo cache, and closes
 * the activity with RESULT_OK. On failure the update's message is shown and the activity stays
 * open.
 */
package com.renmenex.promo.Partners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.UpdateResult;
import com.renmenex.myshopi.R;

import java.util.HashMap;

final class MealVoucherSaveTask extends AsyncTask<String, Void, Object> {
	final TicketResto_CardNumber activity;

	MealVoucherSaveTask(TicketResto_CardNumber activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(String... params) {
		HashMap<AccountField,String> newFields = new HashMap<AccountField,String>();
		
		for (AccountField kv : AccountField.values())	
			newFields.put(kv, AccountSettings.getValue(kv));
		
		// Only the first parameter is read; it becomes the card number sent to the server.
		newFields.put(AccountField.ticketRestoCardNumber, params[0]);
		
		return AccountSession.updateAccount(newFields);
	}
	
	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.Please_wait_), true, false);
	}

	@Override
	protected void onPostExecute(Object result) {		
		UpdateResult resultOfSubmit = (UpdateResult)result;	
    	activity.progressDialog.dismiss();
		
    	if (resultOfSubmit == UpdateResult.Success) 
    		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.tr_Ticket_Restaurant))
    			.setMessage(activity.getString(R.string.tr_You_can_now_see_Ticket_Restaurant_promotions))
    			.setIcon(R.drawable.ic_dialog_ok).setCancelable(false)
    				.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {    						
    						dialog.dismiss();
    						// The number saved locally is read again from the text field and
    						// trimmed, not taken from params[0], so the two match only if the
    						// caller passed the trimmed field text.
    						MealVoucherCards.saveCardNumber(activity.cardNumberField.getText().toString().trim());
    						activity.setResult(Activity.RESULT_OK);	
    						activity.finish();	        	            
    					}}).create().show();
    	else 
			MessageBuilder.make(activity, resultOfSubmit.message, MessageBuilder.INFO).show();
	}
}
