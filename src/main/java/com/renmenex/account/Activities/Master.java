/*
 * Collects an e-mail and password in either a log-in or an account-creation form and runs the
 * matching AccountSession call on an AsyncTask. onClick checks the input on the main thread.
 * AccountTask then shows a blocking progress dialog and either shows the failure text of the
 * returned result or calls onLoggedIn. onLoggedIn uses the launch extras and whether a caller
 * waits to hand off to Profil, return RESULT_OK or open Profil, and always finishes.
 */
package com.renmenex.account.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.CreateResult;
import com.renmenex.account.data.RefreshResult;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.sync.engine.SyncManager;

/**
 * Log in, or create an account (e-mail and password). Opened from the drawer when logged out, and
 * for a result (RESULT_OK once logged in) from the promotions, the partner club and the sync
 * tutorial.
 */
public class Master extends BaseActivity implements View.OnClickListener {
  /** Offer the "create an account" choice (default true). */
  public static final String EXTRA_SHOW_CREATE = "extraShowCreate";
  /** Only return RESULT_OK to the caller once logged in. */
  public static final String EXTRA_RETURN_RESULT = "extraReturnResult";
  /** Opened by the sync tutorial, which waits for the result. */
  public static final String EXTRA_FROM_SYNC = "extraFromSync";

  TextView titleView;
  EditText emailEdit;
  EditText passwordEdit;
  EditText passwordConfirmEdit;
  Button positiveButton;
  Button switchButton;
  ProgressDialog progressDialog;

  /**
   * True while the form creates an account; onClick reads it for the confirmation check and passes
   * it to AccountTask.
   */
  boolean createMode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_master);
    showBackNavigation(false);

    titleView = (TextView) findViewById(R.id.textView_Title);
    emailEdit = (EditText) findViewById(R.id.editText_Email);
    passwordEdit = (EditText) findViewById(R.id.editText_Password);
    passwordConfirmEdit = (EditText) findViewById(R.id.editText_PasswordConfirm);
    positiveButton = (Button) findViewById(R.id.bt_Positive);
    positiveButton.setOnClickListener(this);
    switchButton = (Button) findViewById(R.id.bt_Switch);
    switchButton.setOnClickListener(this);

    // Without the switch button the form stays in whatever mode the next line sets, since that
    // button is the only way to toggle it.
    if (!getIntent().getBooleanExtra(EXTRA_SHOW_CREATE, true)) {
      switchButton.setVisibility(View.GONE);
    }
    setCreateMode(getIntent().getBooleanExtra(Profil.EXTRA_REGISTER_MODE, false));
  }

  /**
   * All five texts and the confirmation field's visibility follow this one flag, so a toggle never
   * leaves the form half in one mode.
   */
  void setCreateMode(boolean create) {
    createMode = create;
    getSupportActionBar().setTitle(create ? R.string.Create_an_account : R.string.Log_in);
    titleView.setText(create ? R.string.Create_your_account_to_sync_your_lists : R.string.Log_in_with_your_account);
    passwordConfirmEdit.setVisibility(create ? View.VISIBLE : View.GONE);
    positiveButton.setText(create ? R.string.Create_my_account : R.string.Log_in);
    switchButton.setText(create ? R.string.I_already_have_an_account : R.string.I_have_no_account_yet);
  }

  @Override
  public void onClick(View view) {
    if (view == switchButton) {
      setCreateMode(!createMode);
    } else if (view == positiveButton) {
      final String email = emailEdit.getText().toString().trim();
      final String password = passwordEdit.getText().toString();
      if (!StringUtils.isValidEmail(email)) {
        showMessage(getString(R.string.This_email_is_not_valid));
      } else if (password.length() == 0) {
        showMessage(getString(R.string.Please_enter_your_password));
      } else if (createMode && !password.equals(passwordConfirmEdit.getText().toString())) {
        showMessage(getString(R.string.The_passwords_do_not_match));
      } else {
        // createMode is copied into the task now, so switching the form while the request runs
        // doesn't change which call was made.
        new AccountTask(createMode).execute(email, password);
      }
    }
  }

  void showMessage(String message) {
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).create().show();
  }

  /** Logged in: go back to the caller, or on to the profile. */
  void onLoggedIn(boolean created) {
    BaseActivity.onAccountChanged();
    SyncManager.scheduleSync();

    boolean fromPromo = getIntent().getBooleanExtra(Profil.EXTRA_FROM_PROMO, false);
    if (fromPromo && !AccountSettings.hasPersonalInfos()) {
      // The promotion needs the personal fields: the profile answers the caller in our place.
      startActivity(new Intent(this, Profil.class).putExtra(Profil.EXTRA_FROM_PROMO, true)
          .putExtra(Profil.EXTRA_REGISTER_MODE, created).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
    } else if (fromPromo || getCallingActivity() != null || getIntent().getBooleanExtra(EXTRA_RETURN_RESULT, false)
        || getIntent().getBooleanExtra(EXTRA_FROM_SYNC, false)) {
      // Also reached by a promotion caller whose personal fields are already complete, for example
      // fromPromo true and hasPersonalInfos true, and by any caller that waits for a result.
      setResult(RESULT_OK);
    } else {
      startActivity(new Intent(this, Profil.class).putExtra(Profil.EXTRA_FROM_MENU, true).putExtra(Profil.EXTRA_REGISTER_MODE, created));
    }
    // Runs after each branch, so this screen never stays behind once logged in; with
    // FLAG_ACTIVITY_FORWARD_RESULT the profile's result reaches this screen's caller.
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** Creates the account or logs in off the main thread; params are e-mail and password. */
  final class AccountTask extends AsyncTask<String, Void, Object> {
    final boolean create;

    AccountTask(boolean create) {
      this.create = create;
    }

    @Override
    protected void onPreExecute() {
      // Indeterminate and not cancelable, so the form can't be sent again while the request runs.
      progressDialog = ProgressDialog.show(Master.this, null, getString(R.string.Please_wait_), true, false);
    }

    @Override
    protected Object doInBackground(String... params) {
      // createAccount returns a CreateResult and logIn a RefreshResult, hence the Object result
      // type.
      return create ? AccountSession.createAccount(params[0], params[1]) : AccountSession.logIn(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
      progressDialog.dismiss();
      // Either enum's Success means a session was started; any other value carries the string
      // resource for its text, such as WrongCredentials after a rejected log-in.
      if (result == CreateResult.Success || result == RefreshResult.Success) {
        onLoggedIn(create);
      } else {
        showMessage(getString(result instanceof CreateResult ? ((CreateResult) result).message : ((RefreshResult) result).message));
      }
    }
  }
}
