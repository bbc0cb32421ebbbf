/*
 * Submits a cashback request for the selected promotion and shows its outcome. onCreate builds a
 * waiting screen, marks the promotion as submitted in CategoryPromoCache and starts a background
 * thread. That thread uploads the ticket, waits for the upload to finish, extracts the ticket URL
 * from the reply and posts a JSON request carrying account, device and purchase data. Results
 * reach the screen only through handler, as message 1 for success and 0 for failure. handleMessage
 * then replaces the spinner with the result view, and the OK button it reveals on success closes
 * the activity.
 */
package com.renmenex.savingsActions.Activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.promo.ActivityHelpers.BankAccountValidator;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Partners.PartnerClientCodes;
import com.renmenex.promo.Partners.MealVoucherCards;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.promo.tickets.upload.UploadState;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Finalize_Savings extends PromoBase_Activity implements View.OnClickListener {
	
	/**
	 * Hidden at start and made visible only on the success path, so the click below can only
	 * happen after a saved request.
	 */
	Button positiveButton;
	TextView titleText;
	TextView explanationText;
	ImageView progressSpinner;
	ImageView doneImage;
	ImageView sendingImage;
	
	@Override
	public void onClick(View v) {
		if (v == positiveButton) {
			pendingUpdate = true;
			this.finish();
		}
	}
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_finalize);
		
		// When participation is refused, onCreate returns right after setContentView, so no view
		// fields are bound and no thread is started.
		if (!checkParticipation(selectedBank)) return;
		
		// Récupération des objets de la vue
		positiveButton = (Button) findViewById(R.id.bt_Positive);
		positiveButton.setVisibility(View.GONE);
		positiveButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.text_Title);
		
		explanationText = (TextView) findViewById(R.id.text_Explanations);
		explanationText.setVisibility(View.GONE);
		
		progressSpinner = (ImageView) findViewById(R.id.progressBar);
		// Animation de la progressbar (tourne indéfiniment)
		RotateAnimation rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate_infinity);
		// Overrides the duration from the animation resource to 4000 ms per turn; the spinner
		// keeps turning until handleMessage clears it.
		rotateAnim.setDuration(4000); // Durée en ms
		progressSpinner.startAnimation(rotateAnim);
		
		doneImage = (ImageView) findViewById(R.id.image_FinalizeDone);
		doneImage.setVisibility(View.GONE);
		
		sendingImage = (ImageView) findViewById(R.id.image_FinalizeSending);
		
		// Runs on the main thread before the request is sent, so it happens whatever the server
		// later answers.
		CategoryPromoCache.submitPromo(selectedBank);
		
		titleText.setText(getString(R.string.promo_SendingCashBackToMyShopiServer, getString(R.string.app_name)));
		
		// Démarrage du thread
		Thread thread = new Thread() {
			@Override
			public void run() {	
				try {
					
					// Informe le serveur que l'on souhaite avoir un cashback
					
					selectedBank.upload(getBaseContext(), false);
					
					// Attente tant que l'image du ticket est en cours de traitement
					while (selectedBank.uploadTask != null && selectedBank.uploadTask.state == UploadState.IN_PROGRESS) {
						// Délai de 100 ms
						Thread.sleep(100);
					}
					
					// A null reply or one containing ">-1<" is reported as a failure without
					// calling the savings service.
					String ticketUploadResult = selectedBank.getUploadResult();
					
					if (ticketUploadResult == null) {
						Analytics.trackEvent("Promo", "requestCashbackError", NetworkUtils.getConnectionType(getBaseContext()) + "|TicketUploadResult = null");
						handler.sendEmptyMessage(0);
					} else if (ticketUploadResult.contains(">-1<")) {
						Analytics.trackEvent("Promo", "requestCashbackError", NetworkUtils.getConnectionType(getBaseContext()) + "|TicketUploadResult = -1");
						handler.sendEmptyMessage(0);
					} else {	
						// Extrait la valeur située entre le premier ">" et le "<" suivant
						int indexBeginValue = ticketUploadResult.indexOf(">") + 1;
						String returnValue = ticketUploadResult.substring(indexBeginValue,
								ticketUploadResult.indexOf("<", indexBeginValue));
						
						try {

                            // Reconnecte l'utilisateur si la session a été perdue
                            if(!AccountSession.isConnected()) {
                                // Reconnects before the account values below are read for the
                                // request body.
                                AccountSession.reconnect(false);
                            }

							JSONObject dataObject = new JSONObject();
							
							dataObject.put("ApiKey", "YOUR_API_KEY");
							
							dataObject.put("ZoneID", Parameters.getString(ParameterKey.zoneID)); 
							dataObject.put("ApplicationVersion", DeviceInfo.getAppVersion(getBaseContext()));
							dataObject.put("DatetimeUserCreated", 		AccountSettings.getValue(AccountField.DatetimeUserCreated));
							// getTicketCreatedDate() and clientTicketDateTime are dereferenced
							// without checks; a null here lands in the generic catch and ends in
							// the failure message.
							dataObject.put("DatetimeTicketCreated", 	JsonDateUtils.toJsonDate(selectedBank.getTicketCreatedDate().getTime()));
							
							// The DatetimeScanned key is left out entirely when there is no scan
							// date.
							if(selectedBank.getScannedDate() != null) 
								dataObject.put("DatetimeScanned", 	JsonDateUtils.toJsonDate(selectedBank.getScannedDate().getTime()));
							
							dataObject.put("DeviceName", 				DeviceInfo.getDeviceName());
							dataObject.put("OsVersion", 				Build.VERSION.RELEASE);
							dataObject.put("FirstName", 				AccountSettings.getValue(AccountField.firstName));
							dataObject.put("LastName", 					AccountSettings.getValue(AccountField.lastName));
							dataObject.put("Birthdate", 				AccountSettings.getValue(AccountField.birthDate));
							dataObject.put("Email", 					AccountSettings.getValue(AccountField.email));
							dataObject.put("Gender", 					AccountSettings.getValue(AccountField.sex));
							dataObject.put("IBAN", 						BankAccountValidator.forZone().getIban());
							dataObject.put("Zip", 						AccountSettings.getValue(AccountField.zip));
							dataObject.put("PromotionID", 				selectedPromo.guid.toString());
							dataObject.put("EAN", 						selectedBank.getEan());
							dataObject.put("TicketUrl", 				returnValue); 
							dataObject.put("Udid", 						DeviceInfo.getUdid(getBaseContext())); 
							dataObject.put("UserID", 					AccountSettings.getValue(AccountField.UserID));
							
							// Numéro de carte partenaire (ticket restaurant ou promos privées)
							if(StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber)) && MealVoucherCards.isMealVoucherCard(selectedPromo)) {
								dataObject.put("CardNumber", AccountSettings.getValue(AccountField.ticketRestoCardNumber));
							} else if(StringUtils.isNotEmpty( Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER) ) && PartnerClientCodes.isPartnerCard(selectedPromo)) {
								dataObject.put("CardNumber", Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER));
							}
							
							dataObject.put("ClientUnitsBuyed",			selectedBank.clientProductQuantity);
							dataObject.put("ClientDatetimeCreated", 	JsonDateUtils.toJsonDate(Calendar.getInstance().getTime()));
							dataObject.put("ClientTicketDatetime", 		JsonDateUtils.toJsonDate(selectedBank.clientTicketDateTime.getTime()));
							
							// Requête vers le serveur !
							JSONObject result = JsonHttp.post(dataObject,
								Settings2.getValue(SettingKey.ServicesUrl) +
								"example-app-ria-Web-SavingsActionDomainService.svc/json/RequestSavingsAction",
								"request", true);
							
							if (result != null) {
								// Only the string "0" counts as success. A missing key makes
								// getString throw a JSONException, which also leads to the failure
								// message.
								if (result.getString("RequestSavingsActionResult").toString().equals("0")) {
									
									handler.sendEmptyMessage(1); // Message de succès
									// Returning here skips the failure message sent after the try
									// block.
									return;
									
								} else {
									Analytics.trackEvent("Promo", "requestCashbackError", "PersonalInfosUploadResult|RequestCashbackResult = 0");
									Analytics.trackEvent("Promo", "requestCashbackError", "PersonalInfosUploadResult|" + result.toString());
								}
								
							} else {
								Analytics.trackEvent("Promo", "requestCashbackError", "PersonalInfosUploadResult|Result = null");
							}
							
						} catch (JSONException e) {
							// JSONException is sent to analytics, while other exceptions are only
							// printed; both fall through to the failure message below.
							e.printStackTrace();
							Analytics.trackException(e);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						handler.sendEmptyMessage(0); // Message d'échec
					}
					
				} catch (Exception e) {
					Analytics.trackException(e);
					handler.sendEmptyMessage(0); // Message d'échec
				}
			}
		};
		
		thread.start();
	}
	
	/** Reception de Messages */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// The spinner and the sending image are removed for both outcomes.
			progressSpinner.clearAnimation();
			progressSpinner.setVisibility(View.GONE);
			sendingImage.setVisibility(View.GONE);
			
			if (msg.what == 1) {
				titleText.setText(getString(R.string.promo_YourCashBackIsSaved));
				positiveButton.setVisibility(View.VISIBLE);
				// A cashback of 0 gets the generic thanks text. Otherwise the formatted amount has
				// its dot turned into a comma, so a formatted "2.50" is shown as "2,50".
				if (selectedPromo.cashback == 0) {
					explanationText.setText(getString(R.string.promo_ThanksForCashBackYouWillGetYourMoneyIn7Days));
					
				} else {
					explanationText.setText(getString(R.string.promo_ThanksForCashBackYouWillGetXXXEuroIn7Days,
							StringUtils.formatAmount(selectedPromo.cashback).replace(".", ",")));
				}		
				explanationText.setVisibility(View.VISIBLE);
				doneImage.setVisibility(View.VISIBLE);
				
				// The units the client entered are saved only when the request succeeded.
				selectedBank.saveUnitsBought(selectedBank.clientProductQuantity);
				
				// The event label joins the promotion guid, the user ID and the outcome flag with
				// "|", and the failure branch sends the same label ending in "false".
				String amount = selectedPromo.guid + "|" + AccountSettings.getValue(AccountField.UserID) + "|true";
				Analytics.trackEvent("Promo", "RequestCashback", amount);
				Analytics2.track(AnalyticsCategory2.Cashback, AnalyticsAction2.Savings_request, selectedPromo.guid.toString());
				
			} else {
				titleText.setText(getString(R.string.promo_CashBackFailedTryAgainLater));
				titleText.setTextColor(Color.RED);
				titleText.setTypeface(null, Typeface.BOLD);
				// The failure view reuses doneImage with the error drawable instead of a separate
				// image.
				doneImage.setImageResource(R.drawable.promo_finalize_error);
				doneImage.setVisibility(View.VISIBLE);
				explanationText.setText(getString(R.string.promo_CheckYourInternetConnection));
				explanationText.setVisibility(View.VISIBLE);
				
				String amount = selectedPromo.guid + "|" + AccountSettings.getValue(AccountField.UserID) + "|false";
				Analytics.trackEvent("Promo", "RequestCashback", amount);
			}
		}
	};
}
