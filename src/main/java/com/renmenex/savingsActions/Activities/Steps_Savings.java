/*
 * Guides the user through the three steps of one savings ticket: a receipt photo, the units bought
 * with the ticket date, and personal infos. Each edit or return to the screen calls refreshSteps,
 * which ticks the finished steps and enables finalizing once all three are done. The unit count
 * and ticket date are kept on selectedBank. Finalizing needs a connection, saves selectedBank, and
 * opens either HelloBank_Description or Finalize_Savings depending on PromoSession. The screen
 * finishes on resume when pendingUpdate is set.
 */
package com.renmenex.savingsActions.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.account.Activities.Master;
import com.renmenex.account.Activities.Profil;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.PhotoReuse;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Partners.HelloBank_Description;
import com.renmenex.promo.Partners.PromoSession;

import android.app.AlertDialog;

import java.io.File;
import java.util.Calendar;

/**
 * Checklist for one ticket of a savings action: receipt photo, units bought and ticket date,
 * personal infos, then the request (Finalize_Savings).
 */
public class Steps_Savings extends PromoBase_Activity implements View.OnClickListener {

	private View photoLayout;
	private View personalInfosLayout;
	private Button finalizeButton;
	private Button ticketDateButton;
	private EditText unitsField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_steps);
		if (!checkPromo(selectedPromo)) return;
		if (!checkParticipation(selectedBank)) return;
		getSupportActionBar().setTitle(selectedPromo.title);

		photoLayout = findViewById(R.id.layout_Photo);
		photoLayout.setOnClickListener(this);
		personalInfosLayout = findViewById(R.id.layout_personal_infos);
		personalInfosLayout.setOnClickListener(this);
		finalizeButton = (Button) findViewById(R.id.bt_Finalize);
		finalizeButton.setOnClickListener(this);
		ticketDateButton = (Button) findViewById(R.id.bt_TicketDate);
		ticketDateButton.setOnClickListener(this);

		((TextView) findViewById(R.id.text_UnitLabel)).setText(selectedPromo.unitLabel);
		unitsField = (EditText) findViewById(R.id.editText_Units);
		// A count of 0 or less leaves the field empty instead of showing 0.
		if (selectedBank.clientProductQuantity > 0)
			unitsField.setText(String.valueOf(selectedBank.clientProductQuantity));
		unitsField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			public void afterTextChanged(Editable s) {
				try {
					// The trimmed text is parsed: " 12 " gives 12, while "" or "1.5" throws and
					// gives 0, which leaves the ticket step unticked. The count is only kept in
					// memory here; it is written when a date is picked or when finalizing saves
					// selectedBank.
					selectedBank.clientProductQuantity = Integer.parseInt(s.toString().trim());
				} catch (NumberFormatException e) {
					selectedBank.clientProductQuantity = 0;
				}
				refreshSteps();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null means the checks in onCreate failed and left the views unset, so there is nothing
		// to refresh.
		if (selectedPromo == null || selectedBank == null) return;
		if (pendingUpdate) {
			this.finish();
			return;
		}
		// Refreshed on every resume because the photo and personal infos are changed in other
		// screens.
		refreshSteps();
	}

	private boolean hasPhoto() {
		// Both the participation's photo flag and the file on disk are needed, so a photo deleted
		// from storage unticks the step.
		return selectedBank.hasPhoto() && new File(selectedBank.getPhotoUri().getPath()).exists();
	}

	private boolean hasTicketInfos() {
		// Both a positive unit count and a ticket date are needed for the ticket step.
		return selectedBank.clientProductQuantity > 0 && selectedBank.clientTicketDateTime != null;
	}

	/** Marks the done steps; finalizing is possible once all are done */
	private void refreshSteps() {
		((ImageView) findViewById(R.id.imageView_SucceedCamera)).setVisibility(hasPhoto() ? View.VISIBLE : View.INVISIBLE);
		((ImageView) findViewById(R.id.imageView_SucceedTicket)).setVisibility(hasTicketInfos() ? View.VISIBLE : View.INVISIBLE);
		((ImageView) findViewById(R.id.imageView_SucceedCPersonalInfos)).setVisibility(AccountSettings.hasPersonalInfos() ? View.VISIBLE : View.INVISIBLE);
		ticketDateButton.setText(selectedBank.clientTicketDateTime != null ? DateHelper.formatDate(selectedBank.clientTicketDateTime, true) : getString(R.string.savings_TicketDate));
		// INVISIBLE keeps the tick marks' space in the layout, so the rows do not shift as steps
		// are done.
		finalizeButton.setEnabled(hasPhoto() && hasTicketInfos() && AccountSettings.hasPersonalInfos());
	}

	@Override
	public void onClick(View v) {
		if (v == photoLayout) {
			Analytics.trackEvent("Promo", "PromoInterface", "StepSavings_Photo");
			// The photo step is only opened when external storage is mounted; otherwise a message
			// asks for an SD card.
			if (ImageStorage.isExternalStorageMounted()) startActivity(new Intent(this, PhotoReuse.class));
			else new AlertDialog.Builder(this).setMessage(getString(R.string.needSdCard)).setPositiveButton(getString(R.string.ok), null).create().show();
		}
		else if (v == ticketDateButton) {
			// The picker opens on the stored ticket date or, when none is set, on today.
			Calendar date = selectedBank.clientTicketDateTime != null ? selectedBank.clientTicketDateTime : Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					Calendar ticketDate = Calendar.getInstance();
					// The month is 0-based in both the picker and Calendar, so it is passed
					// through unchanged; the time of day stays that of the moment of picking.
					ticketDate.set(year, month, day);
					selectedBank.clientTicketDateTime = ticketDate;
					selectedBank.save();
					refreshSteps();
				}
			}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			// The maximum date is now, so a ticket date later than today cannot be picked.
			dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
			dialog.show();
		}
		else if (v == personalInfosLayout) {
			Analytics.trackEvent("Promo", "PromoInterface", "StepSavings_MyBankAccount");
			// A logged-in user goes to the profile and anyone else to Master; both get
			// EXTRA_FROM_PROMO. There is no onActivityResult here, so the step is ticked again in
			// onResume.
			Intent intent = new Intent(this, AccountSession.isLoggedIn() ? Profil.class : Master.class);
			intent.putExtra(Profil.EXTRA_FROM_PROMO, true);
			startActivityForResult(intent, 44378);
		}
		else if (v == finalizeButton) {
			if (NetworkUtils.isConnected(getBaseContext())) {
				// The unit count typed in the field is saved before the request screens open.
				selectedBank.save();
				// A PromoSession code together with eligibility selects HelloBank_Description;
				// otherwise Finalize_Savings opens.
				if (PromoSession.hasCode() && PromoSession.isEligible()) startActivity(new Intent(this, HelloBank_Description.class));
				else startActivity(new Intent(this, Finalize_Savings.class));
			}
			else
				new AlertDialog.Builder(this).setMessage(getString(R.string.noActiveConnection)).setPositiveButton(getString(R.string.ok), null).create().show();
		}
	}
}
