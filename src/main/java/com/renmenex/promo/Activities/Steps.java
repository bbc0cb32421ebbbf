/*
 * Shows the cashback steps for the selected promo (scan, photo, personal infos, finalize) and
 * guides the user to the next one. onCreate binds the step cells and, when no scan is required,
 * hides the scan cell and renumbers the rest. Each onResume derives the current step from the
 * shared selectedPromo and selectedBank, account settings and the stored photo file, then styles
 * each cell as done, current or locked and enables only the cells reached. onClick routes each
 * cell to the scanner or code keyboard, photo screen, account screen or finalize screen, plus
 * support mail and FAQ. onActivityResult handles request 15295 (keyboard or scan result) and 44378
 * (account), and because it runs before onResume, the step display is recomputed with the new
 * state.
 */
package com.renmenex.promo.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.account.Activities.Master;
import com.renmenex.account.Activities.Profil;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.barcode.BarcodeScanner;
import com.renmenex.barcode.Keyboard_Activity;
import com.renmenex.helpers.DimensionUtils;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Partners.HelloBank_Description;
import com.renmenex.promo.Partners.CardPartnerIds;
import com.renmenex.promo.Partners.PromoSession;
import com.ui.message.MessageBuilder;

import java.io.File;

public class Steps extends PromoBase_Activity implements View.OnClickListener {
	
	/**
	 * Each step has a clickable cell, a done/failed icon and a number label; the four groups are
	 * styled the same way in onResume.
	 */
	private LinearLayout scanLayout;
	private ImageView scanSucceedImage;
	private TextView scanCountText;
	private LinearLayout photoLayout;
	private ImageView photoSucceedImage;
	private TextView photoCountText;
	private LinearLayout personalInfosLayout;
	private ImageView personalInfosSucceedImage;
	private TextView personalInfosCountText;
	private LinearLayout finalizeLayout;
	private ImageView finalizeSucceedImage;
	private TextView finalizeCountText;
	private TextView faqView;
	private TextView clientServiceView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both checks must pass before any layout work; a failed check leaves the activity without
		// content.
		if (!checkParticipation(selectedBank)) return;
		if (!checkPromo(selectedPromo)) return;
		
		// Layout
		setContentView(R.layout.promo_step_pay_back_activity);

		scanLayout = (LinearLayout) findViewById(R.id.layout_Scann);
		scanLayout.setOnClickListener(this);
		scanSucceedImage = (ImageView) findViewById(R.id.imageView_SucceedScan);
		scanCountText = (TextView) findViewById(R.id.text_NumberScan);

		photoLayout = (LinearLayout) findViewById(R.id.layout_Photo);
		photoLayout.setOnClickListener(this);
		photoSucceedImage = (ImageView) findViewById(R.id.imageView_SucceedCamera);
		photoCountText = (TextView) findViewById(R.id.text_NumberPhoto);

		personalInfosLayout = (LinearLayout) findViewById(R.id.layout_personal_infos);
		personalInfosLayout.setOnClickListener(this);
		personalInfosSucceedImage = (ImageView) findViewById(R.id.imageView_SucceedCPersonalInfos);
		personalInfosCountText = (TextView) findViewById(R.id.text_NumberPersonalInfos);

		finalizeLayout = (LinearLayout) findViewById(R.id.layout_Finalize);
		finalizeLayout.setOnClickListener(this);
		finalizeSucceedImage = (ImageView) findViewById(R.id.imageView_SucceedFinalize);
		finalizeCountText = (TextView) findViewById(R.id.text_NumberFinalize);

		faqView = (TextView) findViewById(R.id.textView_FAQ);
		faqView.setOnClickListener(this);
		clientServiceView = (TextView) findViewById(R.id.textView_ClientService);
		clientServiceView.setOnClickListener(this);

		// Remove first step if scanner not usable
		if (!selectedPromo.isEanMandatory || selectedPromo.eans.size() == 0) {
			
			// The scan step is dropped when no EAN is mandatory or the promo lists none, and the
			// later step numbers are shifted down by one.
			scanLayout.setVisibility(View.GONE);
			// Parses the number text set by the layout, so it must be an integer string; for
			// example "2" becomes "1". This runs only in onCreate, so the shift happens once.
			photoCountText.setText("" + (Integer.parseInt(photoCountText.getText().toString()) - 1));
			personalInfosCountText.setText("" + (Integer.parseInt(personalInfosCountText.getText().toString()) - 1));
			finalizeCountText.setText("" + (Integer.parseInt(finalizeCountText.getText().toString()) - 1));
		}
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Repeated here because onResume also runs when returning from other screens, where the
		// shared promo state may have changed.
		if (!checkParticipation(selectedBank)) return;
		if (!checkPromo(selectedPromo)) return;
		
		// Close when requested
		if (pendingUpdate) {
			
			// Closes the screen instead of redrawing when pendingUpdate is set.
			this.finish();
			return;
		}
		
		// Items color
		final int greyColor = Color.parseColor("#ABABAB");
		
		// Animation for icons
		final AlphaAnimation animFadeIn = new AlphaAnimation(1.0f, 0.2f);
		// This animation dims from 1.0 to 0.2 and the next one brightens from 0.2 to 1.0; a zero
		// duration with fillAfter applies the final alpha at once and keeps it.
		animFadeIn.setFillAfter(true);
		animFadeIn.setDuration(0);
		
		final AlphaAnimation animFadeOut = new AlphaAnimation(0.2f, 1.0f);
		animFadeOut.setFillAfter(true);
		animFadeOut.setDuration(0);
		
		// Compute the current step
		int focusStep = 2;
		// The step starts at 2 and each later test needs the previous value, so the first unmet
		// condition stops the climb. Step 1 when a required scan is missing, 3 when the photo file
		// exists on disk, 4 when personal infos are also present, 5 when the promo is sent.
		// Example: no scan required, photo present, no personal infos gives 3.
		if ((!selectedBank.isScanned()) && (selectedPromo.isEanMandatory) && (selectedPromo.eans.size() != 0)) focusStep = 1;
		if ((focusStep == 2) && selectedBank.hasPhoto() && new File(selectedBank.getPhotoUri().getPath()).exists()) focusStep = 3;
		if ((focusStep == 3) && selectedBank.hasPhoto() && AccountSettings.hasPersonalInfos()) focusStep = 4;
		if ((focusStep == 4) && selectedPromo.isSent()) focusStep = 5;
		
		// 10 dp converted to pixels, used as padding on every cell.
		int cellMargin = (int) DimensionUtils.dpToPx(getResources(), 10);
		
		// --- Scan
		// Set cell design
		if (focusStep > 1) {
			
			// Step done
			scanLayout.setBackgroundResource(R.drawable.cell_step_done);
			// Any step past 1 marks the scan as done, including when the scan cell is hidden.
			scanSucceedImage.setVisibility(View.VISIBLE);
			scanCountText.setTextColor(greyColor);
			((TextView)findViewById(R.id.text_TitleScan)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionScan)).setTextColor(greyColor);
		}
		else {
			
			// Step to do
			scanSucceedImage.setVisibility(View.INVISIBLE);
			scanCountText.setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.text_TitleScan)).setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.text_DescriptionScan)).setTextColor(Color.BLACK);
		}
		// Setting a background resource can replace the view's padding with the drawable's, so
		// padding is applied again after each background change.
		scanLayout.setPadding(cellMargin, cellMargin, cellMargin, cellMargin);
		
		// Set icon design
		ImageView scanIcon = (ImageView)findViewById(R.id.imageView_Scan);
		// The current step's icon is shown at full alpha; every other step's icon is dimmed to
		// 0.2.
		scanIcon.startAnimation((focusStep == 1) ? animFadeOut : animFadeIn);
		
		
		// --- Photo
		// Set cell design
		if (focusStep == 2) {
			
			// Step unlocked
			photoLayout.setBackgroundResource(R.drawable.cell_step_doing_selector);
			// Step 2 is current: highlighted cell, black text and no done icon.
			photoSucceedImage.setVisibility(View.INVISIBLE);
			photoCountText.setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.Text_TitlePhoto)).setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.text_DescriptionPhoto)).setTextColor(Color.BLACK);
		}
		else if (focusStep > 2) {
			
			// Step done
			photoLayout.setBackgroundResource(R.drawable.cell_step_done);
			photoSucceedImage.setVisibility(View.VISIBLE);
			photoCountText.setTextColor(greyColor);
			((TextView)findViewById(R.id.Text_TitlePhoto)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionPhoto)).setTextColor(greyColor);
		}
		else {
			
			// Step locked
			photoLayout.setBackgroundResource(R.drawable.cell_step_todo);
			photoSucceedImage.setVisibility(View.INVISIBLE);
			photoCountText.setTextColor(greyColor);
			((TextView)findViewById(R.id.Text_TitlePhoto)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionPhoto)).setTextColor(greyColor);
		}
		photoLayout.setPadding(cellMargin, cellMargin, cellMargin, cellMargin);
		// A cell accepts clicks only once the computed step has reached it, so later steps stay
		// locked.
		photoLayout.setEnabled(focusStep >= 2);
		
		// Set icon design
		ImageView photoIcon = (ImageView)findViewById(R.id.imageView_Camera);
		photoIcon.startAnimation((focusStep == 2) ? animFadeOut : animFadeIn);
		
		
		// --- Personal infos
		// Set cell design
		if (focusStep == 3) {
			
			// Step unlocked
			personalInfosLayout.setBackgroundResource(R.drawable.cell_step_doing_selector);
			personalInfosSucceedImage.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.Text_Title_PersonalInfos)).setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.text_DescriptionPersonalInfos)).setTextColor(Color.BLACK);
			personalInfosCountText.setTextColor(Color.BLACK);
		}
		else if (focusStep > 3) {
			
			// Step done
			personalInfosLayout.setBackgroundResource(R.drawable.cell_step_done);
			personalInfosSucceedImage.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.Text_Title_PersonalInfos)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionPersonalInfos)).setTextColor(greyColor);
			personalInfosCountText.setTextColor(greyColor);
		}
		else {
			
			// Step locked
			personalInfosLayout.setBackgroundResource(R.drawable.cell_step_todo);
			personalInfosSucceedImage.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.Text_Title_PersonalInfos)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionPersonalInfos)).setTextColor(greyColor);
			personalInfosCountText.setTextColor(greyColor);
		}
		personalInfosLayout.setPadding(cellMargin, cellMargin, cellMargin, cellMargin);
		personalInfosLayout.setEnabled(focusStep >= 3);
		
		// Set icon design
		ImageView cardIcon = (ImageView)findViewById(R.id.imageView_PersonalInfos);
		cardIcon.startAnimation((focusStep == 3) ? animFadeOut : animFadeIn);

		
		// --- Finalize
		// Set cell design
		if (focusStep == 4) {
			
			// Step unlocked
			finalizeLayout.setBackgroundResource(R.drawable.cell_step_doing_selector);
			// The finalize cell is visible only at step 4 or 5 and is removed from the layout
			// before that.
			finalizeLayout.setVisibility(View.VISIBLE);
			finalizeSucceedImage.setImageResource(R.drawable.promo_exclamation);
			finalizeSucceedImage.setVisibility(View.INVISIBLE);
			finalizeCountText.setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.text_TitleFinalize)).setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.text_DescriptionFinalize)).setTextColor(Color.BLACK);
		}
		else if (focusStep > 4) {
			
			// Step done
			finalizeLayout.setVisibility(View.VISIBLE);
			finalizeLayout.setBackgroundResource(R.drawable.cell_step_done);
			finalizeSucceedImage.setVisibility(View.VISIBLE);
			// At step 5 the icon shows success when the promo is sent and failure otherwise.
			if (selectedPromo.isSent()) finalizeSucceedImage.setImageResource(R.drawable.ic_step_succeed);
			else finalizeSucceedImage.setImageResource(R.drawable.ic_step_failed);
			finalizeCountText.setTextColor(greyColor);
			((TextView)findViewById(R.id.text_TitleFinalize)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionFinalize)).setTextColor(greyColor);
		}
		else {
			
			// Step locked
			finalizeLayout.setVisibility(View.GONE);
			finalizeLayout.setBackgroundResource(R.drawable.cell_step_todo);
			finalizeSucceedImage.setVisibility(View.INVISIBLE);
			finalizeCountText.setTextColor(greyColor);
			((TextView)findViewById(R.id.text_TitleFinalize)).setTextColor(greyColor);
			((TextView)findViewById(R.id.text_DescriptionFinalize)).setTextColor(greyColor);
		}
		finalizeLayout.setPadding(cellMargin, cellMargin, cellMargin, cellMargin);
		finalizeLayout.setEnabled(focusStep >= 4);
		
		// Set icon design
		ImageView finalizeIcon = (ImageView)findViewById(R.id.imageView_Send);
		finalizeIcon.startAnimation((focusStep == 4) ? animFadeOut : animFadeIn);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			int orientation = newConfig.orientation;
		}
	}

	
	@Override
	public void onClick(View v) {
		
		if (v == scanLayout) {
			
			// Card-partner promos enter the code by keyboard under request 15295; other promos
			// open the barcode scanner, whose keyboard flag is the inverse of the stored landscape
			// preference.
			if (CardPartnerIds.isCardPartner(selectedPromo)) {
				
				startActivityForResult(new Intent(this, Keyboard_Activity.class)
					.putExtra(Keyboard_Activity.EXTRA_CNK, true)
					.putExtra(Keyboard_Activity.EXTRA_KEYBOARD_TEXT, selectedPromo.productToScan),
					15295);
			}
			else {
				
				BarcodeScanner.hideKeyboardFlag = !Parameters.getBoolean(ParameterKey.scannerInLandscape);
				BarcodeScanner.startScan(this, selectedPromo.productToScan, "PRODUCT_MODE");
			}
			
			Analytics.trackEvent("Promo", "PromoInterface", "Step_Scan");
		}
		
		else if (v == photoLayout) {
			
			Analytics.trackEvent("Promo", "PromoInterface", "Step_Photo");
			// The photo step needs mounted external storage; otherwise only an alert is shown.
			if (ImageStorage.isExternalStorageMounted()) startActivity(new Intent(this, PhotoReuse.class));
			else MessageBuilder.make(this, getResources().getString(R.string.needSdCard), MessageBuilder.ALERT).show();
		}
		
		else if (v == personalInfosLayout) {
			
			Analytics.trackEvent("Promo", "PromoInterface", "Step_MyBankAccount");
			// Logged-in -> account details; guest -> login/singup
			Intent intent = null;
			// Logged-in users go to their profile and guests to the login screen; both carry
			// EXTRA_FROM_PROMO and return under request 44378.
			if (AccountSession.isLoggedIn()) intent = new Intent(this, Profil.class);
			else intent = new Intent(this, Master.class);
			intent.putExtra(Profil.EXTRA_FROM_PROMO, true);
			startActivityForResult(intent, 44378);
		}
		
		else if (v == finalizeLayout) {
			
			// Finalizing requires a connection; the partner description replaces the finalize
			// screen when the promo session has a code and is eligible.
			if (NetworkUtils.isConnected(getBaseContext())) {
				
				// Connection is needed to send cash back
				if (PromoSession.hasCode() && PromoSession.isEligible()) this.startActivity(new Intent(this, HelloBank_Description.class));
				else this.startActivity(new Intent(this, Finalize.class));
			}
			else {
				
				MessageBuilder.make(this, getResources().getString(R.string.noActiveConnection), MessageBuilder.ALERT).show();
			}
		}
		
		else if (v == clientServiceView) {
			
			Analytics.trackEvent("Promo", "PromoInterface", "Step_ClientService");
			// Opens a mail chooser to support with device details appended after blank lines; when
			// no app handles it, the exception is swallowed and the tap does nothing.
			try {
				
				startActivity(new Intent(Intent.ACTION_SEND)
					.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.promo_ClientService) )
					.setType("text/plain")
					.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.myShopi_promo_email) })
					.putExtra(Intent.EXTRA_TEXT, getString(R.string.promo_WriteYourQuestionInThisMail) + "\n\n\n\n\n\n\n\n" + this.buildSupportInfo() ));
			}
			catch (ActivityNotFoundException ex) { }
		}
		
		else if (v == faqView) {
			
			Analytics.trackEvent("Promo", "PromoInterface", "Step_FAQ");
			
			if (NetworkUtils.isConnected(getBaseContext())) {
				
				// The FAQ address is built from the lowercased app name and the zone ID parameter,
				// which is preceded by a "0".
				startActivity(new Intent(this, WebView_Activity.class)
					.putExtra("extraTitle", getString(R.string.promo_FAQ)).putExtra("extraUrl", "http://www." + getString(R.string.app_name).toLowerCase() +".com/faq/0"+ Parameters.getString(ParameterKey.zoneID) +".php" ));
			}
			else {
				
				MessageBuilder.make(this, getResources().getString(R.string.noActiveConnection), MessageBuilder.ALERT).show();
			}
		}
	}

	
	/**
	 * Builds the support mail footer with device brand and name, Android release, app version and
	 * country; the version stays empty when the package lookup fails.
	 */
	private String buildSupportInfo() {
		
		String versionName = "";
		try {
			
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e1) { Log.e("Profil Activity", "NameNotFoundException", e1); }
		
		return "Device: "+ Build.BRAND +" "+ Build.DEVICE + "\nAndroid version: "+ Build.VERSION.RELEASE +"\n"+ getResources().getString(R.string.app_name) +" version: "+ versionName +"\nCountry: "+ Country.getCurrentCountry().getCountryName();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Applies the app's locale to the resources before any strings are read for the dialogs
		// below.
		Parameters.applyLocale(this.getResources());
		// Result of the code keyboard; a result with no extras is ignored.
		if (resultCode == RESULT_OK && requestCode == 15295) {
			
			// Scanner callback
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				
				// Restart scanner with the other orientation
				if (bundle.containsKey("RestartScanner")) {
					
					// Stores the inverse of the scanner's keyboard flag as the landscape
					// preference, then starts the scan again.
					Parameters.setBoolean(ParameterKey.scannerInLandscape, !BarcodeScanner.hideKeyboardFlag);
					BarcodeScanner.startScan(this, selectedPromo.productToScan, "PRODUCT_MODE");
				}
				
				// Display result
				else {
					
					AlertDialog.Builder ad = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.ok), null);
					
					// A matching code is stored on selectedBank, which onResume then uses to mark
					// the scan step done.
					if (selectedPromo.matchesBarcode(bundle.getString("SCAN_RESULT"))) {
						
						selectedBank.setScannedBarcode(bundle.getString("SCAN_RESULT"));
						
						ad.setTitle(getString(R.string.promo_ValidProduct))
						  .setMessage(getString((CardPartnerIds.isCardPartner(selectedPromo)) ? R.string.promo_TheEncodedBarcodeMatchThisPromotion : R.string.promo_TheScannedProductMatchThisPromotion)).setIcon(R.drawable.ic_dialog_ok);
						
						Analytics.trackEvent("Promo", "ScanMatching", selectedPromo.guid +"|true");
					}
					else {
						
						ad.setTitle(getString(R.string.promo_InvalidProduct))
						  .setMessage(getString((CardPartnerIds.isCardPartner(selectedPromo)) ? R.string.promo_TheEncodedBarcodeDoesNotMatchThisPromotion : R.string.promo_TheScannedProductDoesNotMatchThisPromotion)).setIcon(R.drawable.promo_scan_invalidate);

						Analytics.trackEvent("Promo", "ScanMatching", selectedPromo.guid +"|false");
						// A mismatch is also reported with the scanned value so the rejected code
						// can be seen.
						AnalyticsEvent.send(this.getBaseContext(), AnalyticsAction.EANNotMatch, selectedPromo.guid.toString(), bundle.getString("SCAN_RESULT"));
					}
					// The OK button has no listener, so it only closes the dialog.
					ad.create().show();
				}
			}
		}
		
		else if (resultCode == RESULT_OK && requestCode == 44378) {
			
			// After the account screen, a logged-in user with personal infos and a connection goes
			// straight on to finalizing. With personal infos but no connection or login, and the
			// promo not yet sent, an alert asks for a connection; in any other case nothing
			// happens.
			if (AccountSession.isLoggedIn() && AccountSettings.hasPersonalInfos() && NetworkUtils.isConnected(getBaseContext())) {
				
				// Connection is needed to send cash back
				if (PromoSession.hasCode() && PromoSession.isEligible()) this.startActivity(new Intent(this, HelloBank_Description.class));
				else this.startActivity(new Intent(this, Finalize.class));
			}
			else if (AccountSettings.hasPersonalInfos() && !selectedPromo.isSent()) {
				
				// An active connection is needed to send cash back
				new AlertDialog.Builder(this).setTitle(getString(R.string.promo_NoActiveConnection))
					.setMessage(getString(R.string.promo_AnActiveConnectionIsMandatoryToSendCashBack))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						public final void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					}).create().show();
			}
		}
	}
}
