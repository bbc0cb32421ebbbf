/*
 * Runs after an account has just been created: it flags the account as a club member with the
 * entered names, then dismisses the progress dialog opened by the account-creation task. It has no
 * onPreExecute, so that dialog must already be set on the activity before it runs.
 */
package com.renmenex.promo.Partners;

import android.content.Intent;
import android.os.AsyncTask;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.UpdateResult;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;

import java.util.HashMap;

final class ClubSubscribeWithCreateTask extends AsyncTask<Void, Void, Object> {
	final Nestle_Subscription_WithCreate activity;

	ClubSubscribeWithCreateTask(Nestle_Subscription_WithCreate activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Void... params) {
		HashMap<AccountField, String> newFields = new HashMap<AccountField, String>();
		
		// Every stored field is copied, so the update carries the full account with only the flag
		// and the two names replaced.
		for (AccountField kv : AccountField.values())	
			newFields.put(kv, AccountSettings.getValue(kv));		
		
		newFields.put(AccountField.isClubNestle, "true");
		newFields.put(AccountField.firstName, activity.firstNameEdit.getText().toString());
		newFields.put(AccountField.lastName, activity.lastNameEdit.getText().toString());
		
		return AccountSession.updateAccount(newFields);
	}

	@Override
	protected void onPostExecute(Object result) {
		UpdateResult resultOfSubmit = (UpdateResult)result;
		activity.progressDialog.dismiss();	
    	if (resultOfSubmit == UpdateResult.Success) {    		
			BaseActivity.onAccountChanged();
			activity.startActivity(new Intent(activity, Nestle_Description2.class));
			activity.finish();
    	}
    	else
    		MessageBuilder.make(activity, resultOfSubmit.message, MessageBuilder.INFO).show();
	}
}
