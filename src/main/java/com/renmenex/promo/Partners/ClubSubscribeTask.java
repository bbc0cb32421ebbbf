/*
 * Marks the signed-in account as a club member and saves the first and last names typed on the
 * subscription screen. The background step copies every stored account field, overrides the flag
 * and both names, and sends the whole map to updateAccount. On success the app is told the account
 * changed and the description screen replaces this one; otherwise the update's message is shown
 * and the screen stays open.
 */
package com.renmenex.promo.Partners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.UpdateResult;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

import java.util.HashMap;

final class ClubSubscribeTask extends AsyncTask<Void, Void, Object> {
	final Nestle_Subscription subscription;

	ClubSubscribeTask(Nestle_Subscription subscription) {
		this.subscription = subscription;
	}

	@Override
	protected Object doInBackground(Void... params) {
		HashMap<AccountField, String> newFields = new HashMap<AccountField, String>();
		
		// Copying all fields first means the fields not edited here are sent back with their
		// stored values.
		for (AccountField kv : AccountField.values())	
			newFields.put(kv, AccountSettings.getValue(kv));		
		
		newFields.put(AccountField.isClubNestle, "true");
		// The edit texts are read on the background thread, after onPreExecute has shown the
		// dialog.
		newFields.put(AccountField.firstName, subscription.firstNameEdit.getText().toString());
		newFields.put(AccountField.lastName, subscription.lastNameEdit.getText().toString());
		
		return AccountSession.updateAccount(newFields);
	}

	@Override
	protected void onPreExecute() {
		subscription.progressDialog = ProgressDialog.show(subscription, null, subscription.getString(R.string.Please_wait_), true, false);			
	}

	@Override
	protected void onPostExecute(Object result) {
		UpdateResult resultOfSubmit = (UpdateResult)result;
		subscription.progressDialog.dismiss();	
    	if (resultOfSubmit == UpdateResult.Success) {    		
			BaseActivity.onAccountChanged();
			subscription.startActivity(new Intent(subscription, Nestle_Description2.class));
			subscription.finish();
    	}
    	else
    		MessageBuilder.make(subscription, resultOfSubmit.message, MessageBuilder.INFO).show();
	}
}
