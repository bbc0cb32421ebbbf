/*
 * Shows the stored account fields in editable views, lets the bank details be picked in UserBank,
 * and saves or logs out through AccountSession on AsyncTasks. The iban and bankAccount fields hold
 * the bank details between the UserBank round trip and the save; a UserBank answer sets one and
 * empties the other. SaveTask sends every stored field with the edited ones replaced, then returns
 * RESULT_OK, closes or stays, depending on the launch extras. LogoutTask ends the session off the
 * main thread and then returns home.
 */
package com.renmenex.account.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.account.data.UpdateResult;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.UserBank;

import java.util.HashMap;

/**
 * The signed-in user's fields (name, birth date, gender, zip code, bank account through UserBank),
 * saved to the account service; and log out. From the promotions it returns RESULT_OK once saved.
 */
public class Profil extends BaseActivity implements View.OnClickListener {
  /** Opened from the drawer: the screen shows the drawer. */
  public static final String EXTRA_FROM_MENU = "extraFromMenu";
  /** Opened from the promotion steps, which wait for RESULT_OK. */
  public static final String EXTRA_FROM_PROMO = "extraFromPromo";
  /** Right after the account was created: asks to complete the profile. */
  public static final String EXTRA_REGISTER_MODE = "extraRegisterMode";

  /**
   * Request code that onActivityResult matches to recognize UserBank's answer.
   */
  static final int REQUEST_BANK = 7310;

  EditText firstNameEdit;
  EditText lastNameEdit;
  EditText birthDateEdit;
  EditText zipEdit;
  RadioButton maleRadio;
  RadioButton femaleRadio;
  TextView bankView;
  Button saveButton;
  Button logoutButton;
  ProgressDialog progressDialog;

  /**
   * Bank details as they will be saved: loaded from the stored fields, replaced by UserBank's
   * answer and sent as they stand when saving.
   */
  String iban;
  String bankAccount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_profil);

    // From the drawer the drawer stays usable; otherwise it is locked closed, and
    // onOptionsItemSelected treats Up as closing the screen.
    if (getIntent().getBooleanExtra(EXTRA_FROM_MENU, false)) {
      setupNavigationDrawer();
    } else {
      ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      showBackNavigation(false);
    }
    getSupportActionBar().setTitle(R.string.My_account);

    ((TextView) findViewById(R.id.textView_Email)).setText(AccountSettings.getValue(AccountField.email));
    // The notice asking to complete the profile shows only right after an account was created.
    findViewById(R.id.textView_Register).setVisibility(getIntent().getBooleanExtra(EXTRA_REGISTER_MODE, false) ? View.VISIBLE : View.GONE);

    firstNameEdit = (EditText) findViewById(R.id.editText_FirstName);
    lastNameEdit = (EditText) findViewById(R.id.editText_LastName);
    birthDateEdit = (EditText) findViewById(R.id.editText_BirthDate);
    zipEdit = (EditText) findViewById(R.id.editText_Zip);
    maleRadio = (RadioButton) findViewById(R.id.radio_Male);
    femaleRadio = (RadioButton) findViewById(R.id.radio_Female);
    bankView = (TextView) findViewById(R.id.textView_Bank);
    findViewById(R.id.layout_Bank).setOnClickListener(this);
    saveButton = (Button) findViewById(R.id.bt_Save);
    saveButton.setOnClickListener(this);
    logoutButton = (Button) findViewById(R.id.bt_Logout);
    logoutButton.setOnClickListener(this);

    firstNameEdit.setText(AccountSettings.getValue(AccountField.firstName));
    lastNameEdit.setText(AccountSettings.getValue(AccountField.lastName));
    birthDateEdit.setText(AccountSettings.getValue(AccountField.birthDate));
    zipEdit.setText(AccountSettings.getValue(AccountField.zip));
    // A stored sex other than "M" or "F", or none, leaves both radio buttons unchecked.
    maleRadio.setChecked("M".equals(AccountSettings.getValue(AccountField.sex)));
    femaleRadio.setChecked("F".equals(AccountSettings.getValue(AccountField.sex)));
    iban = AccountSettings.getValue(AccountField.iban);
    bankAccount = AccountSettings.getValue(AccountField.bancAccount);
    showBank();
  }

  void showBank() {
    // An account number wins over an IBAN when both are set; with neither, a placeholder text is
    // shown.
    if (StringUtils.isNotEmpty(bankAccount)) {
      bankView.setText(bankAccount);
    } else if (StringUtils.isNotEmpty(iban)) {
      bankView.setText(iban);
    } else {
      bankView.setText(R.string.No_bank_account);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled UserBank, or one with no data, keeps the previous bank details.
    if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
      // UserBank answers with one of the two; the other is cleared.
      if (data.hasExtra(UserBank.bankNumberExtra)) {
        bankAccount = data.getStringExtra(UserBank.bankNumberExtra);
        iban = "";
      } else if (data.hasExtra(UserBank.ibanExtra)) {
        iban = data.getStringExtra(UserBank.ibanExtra);
        bankAccount = "";
      }
      showBank();
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.layout_Bank) {
      Intent intent = new Intent(this, UserBank.class);
      // Only the detail that showBank displays is passed on, so UserBank opens on that same one.
      if (StringUtils.isNotEmpty(bankAccount)) {
        intent.putExtra(UserBank.bankNumberExtra, bankAccount);
      } else if (StringUtils.isNotEmpty(iban)) {
        intent.putExtra(UserBank.ibanExtra, iban);
      }
      startActivityForResult(intent, REQUEST_BANK);
    } else if (view == saveButton) {
      // Every field goes, with the edited ones replaced.
      HashMap<AccountField, String> fields = new HashMap<AccountField, String>();
      // Starting from every stored value keeps fields not on this screen, such as bic, in the
      // request; updateAccount then leaves out UserID and email.
      for (AccountField field : AccountField.values()) {
        fields.put(field, AccountSettings.getValue(field));
      }
      fields.put(AccountField.firstName, firstNameEdit.getText().toString().trim());
      fields.put(AccountField.lastName, lastNameEdit.getText().toString().trim());
      fields.put(AccountField.birthDate, birthDateEdit.getText().toString().trim());
      fields.put(AccountField.zip, zipEdit.getText().toString().trim());
      // With neither radio button checked an empty string is sent, not the stored value.
      fields.put(AccountField.sex, maleRadio.isChecked() ? "M" : femaleRadio.isChecked() ? "F" : "");
      // After a UserBank answer the other of these two holds an empty string, and it is sent as
      // such.
      fields.put(AccountField.iban, iban);
      fields.put(AccountField.bancAccount, bankAccount);
      new SaveTask().execute(fields);
    } else if (view == logoutButton) {
      // Only the positive button of this confirmation starts LogoutTask.
      new AlertDialog.Builder(this)
          .setMessage(R.string.Log_out_question)
          .setPositiveButton(R.string.Log_out, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              new LogoutTask().execute();
            }
          })
          .setNegativeButton(R.string.cancel, null)
          .create().show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up closes only a screen not opened from the drawer; from the drawer the event goes to the
    // base class.
    if (item.getItemId() == android.R.id.home && !getIntent().getBooleanExtra(EXTRA_FROM_MENU, false)) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  final class SaveTask extends AsyncTask<HashMap<AccountField, String>, Void, UpdateResult> {
    @Override
    protected void onPreExecute() {
      progressDialog = ProgressDialog.show(Profil.this, null, getString(R.string.Please_wait_), true, false);
    }

    @Override
    protected UpdateResult doInBackground(HashMap<AccountField, String>... params) {
      // On success updateAccount stores the values the service answers with into AccountSettings
      // before onPostExecute runs.
      return AccountSession.updateAccount(params[0]);
    }

    @Override
    protected void onPostExecute(UpdateResult result) {
      progressDialog.dismiss();
      // On failure the screen stays open with its edits and shows the result's text, for example
      // the NoConnection message.
      if (result != UpdateResult.Success) {
        new AlertDialog.Builder(Profil.this).setMessage(result.message).setPositiveButton(R.string.ok, null).create().show();
        return;
      }
      BaseActivity.onAccountChanged();
      Toast.makeText(Profil.this, R.string.Your_profile_has_been_saved, Toast.LENGTH_SHORT).show();
      // A promotion caller gets RESULT_OK, including a caller reached through Master with
      // FLAG_ACTIVITY_FORWARD_RESULT, which gets it in Master's place.
      if (getIntent().getBooleanExtra(EXTRA_FROM_PROMO, false)) {
        setResult(RESULT_OK);
        finish();
      } else if (getIntent().getBooleanExtra(EXTRA_REGISTER_MODE, false)) {
        // Right after account creation a save closes the screen; opened any other way, the screen
        // stays open after the toast.
        finish();
      }
    }
  }

  /** Logging out waits for a running sync, so it runs off the main thread. */
  final class LogoutTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
      progressDialog = ProgressDialog.show(Profil.this, null, getString(R.string.Please_wait_), true, false);
    }

    @Override
    protected Void doInBackground(Void... params) {
      // Waits in SyncManager.resetSyncState before the fields and the token are cleared, hence the
      // worker thread.
      AccountSession.logOut();
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      progressDialog.dismiss();
      BaseActivity.onAccountChanged();
      returnToHome();
    }
  }
}
