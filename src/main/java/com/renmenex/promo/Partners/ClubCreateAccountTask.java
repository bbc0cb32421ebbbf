/*
 * Creates an account in the background from two strings, then on success chains a subscribe task
 * that flags the new account as a club member and closes the activity. The progress dialog opened
 * here stays up on success and is dismissed by that chained task, so both tasks share the
 * activity's progressDialog field.
 */
package com.renmenex.promo.Partners;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;

import com.ui.message.MessageBuilder;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.CreateResult;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

final class ClubCreateAccountTask extends AsyncTask<String, Void, Object> {
	final Nestle_Subscription_WithCreate activity;

	ClubCreateAccountTask(Nestle_Subscription_WithCreate activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(String... params) {
		// params[0] and params[1] go to createAccount in that order, so execute needs at least two
		// strings.
		return AccountSession.createAccount(params[0], params[1]);
	}
	
	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.Please_wait_), true, false);
	}

	@Override
	protected void onPostExecute(Object result) {		
		CreateResult resultOfCreate = (CreateResult)result;	
    	
    	if (resultOfCreate == CreateResult.Success) {
    		BaseActivity.onAccountChanged();		

    		// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
    		// asked for explicitly.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        		new ClubSubscribeWithCreateTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	else
        		new ClubSubscribeWithCreateTask(activity).execute();	
    	}
    	else {
    		activity.progressDialog.dismiss();
    		MessageBuilder.make(activity, resultOfCreate.message, MessageBuilder.INFO).show();
    	}
	}
}
