/*
 * Refreshes the account in the background while a progress dialog blocks the subscription screen,
 * then routes the user by the result. A failed refresh shows an alert whose message depends on
 * connectivity and whose OK button finishes the activity. On success, an account already flagged
 * as a club member is sent to the description screen and the activity finishes; otherwise the form
 * is filled from the refreshed account.
 */
package com.renmenex.promo.Partners;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.RefreshResult;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;

final class ClubStatusTask extends AsyncTask<Void, Void, Object> {
	final Nestle_Subscription subscription;

	ClubStatusTask(Nestle_Subscription subscription) {
		this.subscription = subscription;
	}

	@Override
	protected final Object doInBackground(Void... voids) {
		return AccountSession.refreshAccount(false);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		subscription.progressDialog = ProgressDialog.show(subscription, null, subscription.getString(R.string.Please_wait_), true, false);	
	}

	@Override
	protected final void onPostExecute(Object result) {
    	RefreshResult resultOfRefresh = (RefreshResult)result;		
    	subscription.progressDialog.dismiss();
    	
    	// Any result other than Success lands here, including a null result from the cast.
    	if (resultOfRefresh != RefreshResult.Success) {
			AlertDialog alert = new AlertDialog.Builder(subscription)
				.setMessage(!NetworkUtils.isConnected(subscription.getBaseContext()) ? subscription.getString(R.string.noActiveConnection) : subscription.getString(R.string.anErrorHappened))    		
				.setPositiveButton(subscription.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						subscription.finish();	        	            
					}}).create();
			alert.show();
		} else {
			if (AccountSettings.getBoolean(AccountField.isClubNestle)) {
	    		subscription.startActivity(new Intent(subscription, Nestle_Description2.class));
	    		subscription.finish();
			}
			else{
				// fillUserFields is posted to the main looper, so it runs after onPostExecute
				// returns rather than inside it.
				new Handler(subscription.getMainLooper()).post(new Runnable(){
					public void run() {
						subscription.fillUserFields();
					}});
			}
		}
	}
}
