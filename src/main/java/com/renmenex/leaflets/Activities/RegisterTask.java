/*
 * Subscribes an email address for a retailer off the main thread. Before the work starts,
 * onPreExecute hides the keyboard and shows a progress dialog. doInBackground lowercases the typed
 * address and passes it to RetailerSubscriber. onPostExecute dismisses the dialog, shows a
 * confirmation or an error message, and then drops the activity reference.
 */
package com.renmenex.leaflets.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import com.ui.message.MessageBuilder;
import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.leaflets.cache.RegisterResult;
import com.renmenex.leaflets.cache.RetailerSubscriber;
import com.renmenex.myshopi.R;

public final class RegisterTask extends AsyncTask<Void, Void, RegisterResult> {

	Activity activity;
	EditText emailField;
	Button submitButton;
	ProgressDialog progressDialog;
	Retailer registration;

	public RegisterTask(Activity activity, Retailer registration, EditText emailField, Button submitButton) {
		super();
		this.activity = activity;
		this.submitButton = submitButton;
		this.emailField = emailField;
		this.registration = registration;
	}

	@Override
	protected RegisterResult doInBackground(Void... params) {
		// toLowerCase() uses a locale-independent mapping.
		return RetailerSubscriber.subscribeEmail(emailField.getText().toString().toLowerCase(Locale.ROOT), registration);
	}

	@Override
	protected void onPostExecute(RegisterResult result) {
		super.onPostExecute(result);
		try {
			// progressDialog is created in onPreExecute, which always runs before this method.
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			// The dialog's window is already gone with its activity.
		}
		// Any result other than REGISTER_SUCCEED is reported with the same generic error message.
		if (result == RegisterResult.REGISTER_SUCCEED) {
			// On success the field and button are disabled, so the same address can't be submitted
			// again from this screen.
			emailField.setEnabled(false);
			submitButton.setEnabled(false);
			MessageBuilder.make(activity, activity.getString(R.string.registered), MessageBuilder.CONFIRM).show();
		} else {
			MessageBuilder.make(activity, activity.getString(R.string.anErrorHappened), MessageBuilder.ALERT).show();
		}
		// Clearing the reference stops the finished task from holding on to the activity.
		activity = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		KeyboardHelper.hideKeyboard(activity, emailField);
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.Registration_in_progress));
	}
}
