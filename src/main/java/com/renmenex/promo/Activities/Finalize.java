/*
 * Shows the outcome of a cashback request for the selected promo and ticket, which come from the
 * base activity as selectedPromo and selectedBank. onCreate sets up the views and then either
 * calls sendCashback at once or, if the promo was already used, first asks the user to confirm a
 * resend. sendCashback runs a background thread that waits for the ticket upload to finish, takes
 * the ticket URL from the upload result, and then posts the user's account and ticket data as JSON
 * to the cashback request URL. The thread reports back only through handler, sending 1 for success
 * and 0 for every failure path, and handleMessage replaces the spinner with the final success or
 * error screen.
 */
package com.renmenex.promo.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.renmenex.promo.tickets.upload.UploadState;
import com.renmenex.promo.cache.CategoryPromoCache;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * Final activity displaying the result of the sending operation.
 *
 */
public class Finalize extends PromoBase_Activity implements View.OnClickListener
{	
	/**
	 * Shown only after a successful request; clicking it closes the screen through onClick.
	 */
	Button positiveButton;
	TextView titleText, explanationText;
	/**
	 * progressBar spins while the request runs; doneImage shows the success picture, or the error
	 * drawable that handleMessage sets on failure.
	 */
	ImageView progressBar, doneImage, sendingImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_finalize);
		
        // Click listeners
        if (!checkParticipation(selectedBank)) return;
        // Reached only when checkParticipation accepts selectedBank; otherwise onCreate returns
        // with the layout set and none of these view fields assigned.
        positiveButton = (Button) findViewById(R.id.bt_Positive);
        // The button and the explanation stay hidden until handleMessage reveals them with the
        // result.
        positiveButton.setVisibility(View.GONE);
        positiveButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.text_Title);
        explanationText = (TextView) findViewById(R.id.text_Explanations);
        explanationText.setVisibility(View.GONE);
        
        // Loading animation
		progressBar = (ImageView) findViewById(R.id.progressBar);
        RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate_infinity);
        // Overrides the duration loaded from the animation resource, so each cycle of the rotation
        // lasts 4000 ms.
        anim.setDuration(4000);
		progressBar.startAnimation(anim);
		doneImage = (ImageView) findViewById(R.id.image_FinalizeDone);
		doneImage.setVisibility(View.GONE);
        sendingImage = (ImageView) findViewById(R.id.image_FinalizeSending);
        
        // Register the submitted ticket in the promo cache
        CategoryPromoCache.submitPromo(selectedBank);
        
		// A promo not yet used is sent right away; a used one needs the user's confirmation first,
		// because the dialog warns that a promo is valid only once.
		if (selectedPromo.isUsed() == false)
		{
			sendCashback();
		}
		else
		{
            // The dialog has three exits: OK sends anyway, while Cancel and dismissing with back
            // both finish the activity without sending.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.promo_YouHaveAlreadyGetThisPromotion))
					.setMessage(getString(R.string.promo_APromoIsValidOnlyOneTimeDoYouWantToResend))
					.setPositiveButton(getString(R.string.promo_Ok), 
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									// Sending starts only after the user agrees to resend.
									sendCashback();
								}
							})
		            .setOnCancelListener(new DialogInterface.OnCancelListener()
		            {
		                public void onCancel(DialogInterface dialog) 
		                {
		                	dialog.dismiss();
		                    finish();
		                }
		            })
                    .setNegativeButton(getString(R.string.promo_Cancel), new DialogInterface.OnClickListener() 
		            {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            dialog.dismiss();
                            finish();
                        }
                    })
					.create();
			dialog.show();
		}
	}
	
	
	/***
	 * A message handler, which will update the UI depending on the worker thread results.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
        // Runs on the thread that created the handler, which is the activity's thread, so views
        // can be changed here; msg.what 1 means success and any other value means error.
        public final void handleMessage(Message msg) 
        {
        	// The spinner and the sending image are removed in both outcomes before the result is
        	// shown.
        	progressBar.clearAnimation();
    		progressBar.setVisibility(View.GONE);
    		sendingImage.setVisibility(View.GONE);
    		
    		// Success
    		if (msg.what == 1)
    		{
    			titleText.setText(getString(R.string.promo_YourCashBackIsSaved));
    			positiveButton.setVisibility(View.VISIBLE);
    			
    			// A zero cashback gets the generic thanks text; otherwise the amount is shown with
    			// a comma as decimal separator, so an amount formatted as 2.50 appears as 2,50.
    			if (selectedPromo.cashback == 0) explanationText.setText(getString(R.string.promo_ThanksForCashBackYouWillGetYourMoneyIn7Days));
    			else explanationText.setText(getString(R.string.promo_ThanksForCashBackYouWillGetXXXEuroIn7Days, 
    					                                    StringUtils.formatAmount(selectedPromo.cashback).replace(".", ",")));
    			explanationText.setVisibility(View.VISIBLE);

    			doneImage.setVisibility(View.VISIBLE);
    			
    			// Sets the ticket's status to 1, and only on this success path.
    			selectedBank.setStatus(1);
    			
    			// Increment the finished count
    			Parameters.setInt(ParameterKey.PROMOTIONS_DONE_COUNT, Parameters.getInt(ParameterKey.PROMOTIONS_DONE_COUNT) + 1);
    			
    			// Analytics
    			Analytics.trackEvent("Promo", "RequestCashback" , selectedPromo.guid + "|" + 
    					AccountSettings.getValue(AccountField.UserID) + "|" + true);
    			// Both the older and the newer analytics record a successful request; on failure
    			// only the older one does.
    			Analytics2.track(AnalyticsCategory2.Cashback, AnalyticsAction2.Cashback_request, selectedPromo.guid.toString());
    		}
    		else
    		// Error
    		{
    			// On error positiveButton stays hidden, and the done image is swapped for the
    			// error drawable and made visible.
    			titleText.setText(getString(R.string.promo_CashBackFailedTryAgainLater));
    			titleText.setTextColor(Color.RED);
    			titleText.setTypeface(null, Typeface.BOLD);
    			doneImage.setImageResource(R.drawable.promo_finalize_error);
    			doneImage.setVisibility(View.VISIBLE);
    			explanationText.setText(getString(R.string.promo_CheckYourInternetConnection));
    			explanationText.setVisibility(View.VISIBLE);
    			
    			// Analytics
    			Analytics.trackEvent("Promo", "RequestCashback" , selectedPromo.guid + "|" + 
    					AccountSettings.getValue(AccountField.UserID) + "|" + false);
    		}
        }
	};
	
	
	/***
	 * Spawn the cashback sending worker thread.
	 */
	void sendCashback()
	{
		// Called on the UI thread, from onCreate or the resend dialog; everything inside run()
		// happens off the UI thread and must report back through handler.
		titleText.setText(getString(R.string.promo_SendingCashBackToMyShopiServer, getString(R.string.app_name)));
        new Thread() 
        {
            public void run() 
            {
            	// Any exception the inner try does not catch, such as an interrupted sleep, is
            	// sent to analytics and shown as the error screen.
            	try 
            	{
                	// We upload the ticket now.
                	selectedBank.upload(getBaseContext(), false);
                	
                	// .. then wait for ticket uploading end
                    while (selectedBank.uploadTask != null && selectedBank.uploadTask.state == UploadState.IN_PROGRESS)
                    {
                    	// Polls every 100 ms until the upload task is gone or has left
                    	// IN_PROGRESS, so the thread waits for as long as the upload stays in
                    	// progress.
                    	Thread.sleep(100);
                    }
                
	                // -- Ticket uploading result --
                	String ticketUploadResult = selectedBank.getUploadResult();
	                // A missing result, or one containing >-1<, counts as a failed ticket upload
	                // and ends the thread with message 0.
	                if (ticketUploadResult == null) 
	                {
	                	Analytics.trackEvent("Promo", "requestCashbackError" , NetworkUtils.getConnectionType(getBaseContext()) + "|" + "TicketUploadResult = null");
	                	handler.sendEmptyMessage(0);  	
	                	return;
	                }
	                if (ticketUploadResult.contains(">-1<"))
	                {
	                	Analytics.trackEvent("Promo", "requestCashbackError" , NetworkUtils.getConnectionType(getBaseContext()) + "|" + "TicketUploadResult = -1");
	                	handler.sendEmptyMessage(0);  	
	                	return;
	                }
	                
	                // We extract ticket url
	                int index1 = ticketUploadResult.indexOf(">");
	                // The ticket URL is the text between the first > and the next <; for a result
	                // <r>abc</r>, index1 is 2, index2 is 6 and the URL is abc.
	                int index2 = ticketUploadResult.indexOf("<", index1);
	                String ticketUrl = ticketUploadResult.substring(index1+1, index2);
	                
	                // -- Personal infos now --
	                try
	                {	                
		                // Initialize the account session if needed
		                if (AccountSession.isInitialized() == false) AccountSession.initialize(false);
		                
		                // The payload combines app and device data, account fields, the IBAN from
		                // the zone's validator and the ticket details; CardNumber is added only
		                // when the stored number is not empty and the promo matches the card type,
		                // and a meal voucher card is checked before the private promo number.
		                JSONObject json = new JSONObject();
		                json.put("ApiKey", "YOUR_API_KEY");
		                json.put("ZoneID", Parameters.getString(ParameterKey.zoneID));
		                json.put("ApplicationVersion", DeviceInfo.getAppVersion(getBaseContext()));
		                json.put("DatetimeUserCreated", AccountSettings.getValue(AccountField.DatetimeUserCreated));	
		                json.put("DatetimeTicketCreated", JsonDateUtils.toJsonDate(selectedBank.getTicketCreatedDate().getTime()));
		                // DatetimeScanned is added only when the ticket has a scanned date;
		                // otherwise the key is left out of the JSON.
		                if (selectedBank.getScannedDate() != null) json.put("DatetimeScanned", JsonDateUtils.toJsonDate(selectedBank.getScannedDate().getTime()));	               
		                json.put("DeviceName", DeviceInfo.getDeviceName());
		                json.put("OsVersion", Build.VERSION.RELEASE);
		                json.put("FirstName", AccountSettings.getValue(AccountField.firstName));
		                json.put("LastName", AccountSettings.getValue(AccountField.lastName));
		                json.put("Birthdate", AccountSettings.getValue(AccountField.birthDate));
		                json.put("Email", AccountSettings.getValue(AccountField.email));
		                json.put("Gender", AccountSettings.getValue(AccountField.sex));
		                json.put("IBAN", BankAccountValidator.forZone().getIban());
		                json.put("Zip", AccountSettings.getValue(AccountField.zip));
		                json.put("PromotionID", selectedPromo.guid.toString());
		                json.put("EAN", selectedBank.getEan());
		                json.put("TicketUrl", ticketUrl);
		                json.put("Udid", DeviceInfo.getUdid(getBaseContext()));
		                json.put("UserID", AccountSettings.getValue(AccountField.UserID));

		                // Insert ticketRestoCard number or privatePromoCard (if available)
		                if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.ticketRestoCardNumber)) && MealVoucherCards.isMealVoucherCard(selectedPromo) == true) json.put("CardNumber", AccountSettings.getValue(AccountField.ticketRestoCardNumber));
		                else if (StringUtils.isNotEmpty(Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER)) && PartnerClientCodes.isPartnerCard(selectedPromo) == true) json.put("CardNumber", Parameters.getString(ParameterKey.PRIVATE_PROMOS_NUMBER));
		                
		                // Send personal informations to the server
		                JSONObject result = JsonHttp.post(json, Settings2.getValue(SettingKey.RequestCashbackURL), "request", true);
		                // Success requires a non-null reply whose RequestCashbackResult is the
		                // string 0; any other reply is logged and falls through to message 0
		                // below.
		                if (result != null) 
		                {
		                	if (result.getString("RequestCashbackResult").toString().equals("0")) 
		                	{
		                		// The return skips the failure message that is sent after the
		                		// catch blocks.
		                		handler.sendEmptyMessage(1);
		                		return;
		                	}
		                	else Analytics.trackEvent("Promo", "requestCashbackError" , "PersonalInfosUploadResult|" + "RequestCashbackResult = 0");
	                		Analytics.trackEvent("Promo", "requestCashbackError" , "PersonalInfosUploadResult|" + result.toString());
		                }
		                else Analytics.trackEvent("Promo", "requestCashbackError" , "PersonalInfosUploadResult|" + "Result = null");
	                } 
	                catch (JSONException e)
	                {
	                	// JSON errors, whether from building the payload or from reading
	                	// RequestCashbackResult, also go to analytics; other exceptions are only
	                	// printed, and both cases still end in message 0.
	                	e.printStackTrace();
	                	Analytics.trackException(e);
	                }
	                catch (Exception e)
	                {
	                   	e.printStackTrace();
	                }
	                // Reached by every path through the personal-data step that did not return on
	                // success.
	                handler.sendEmptyMessage(0);	
            	}
            	catch (Exception e)
            	{
            		Analytics.trackException(e);
            		handler.sendEmptyMessage(0);	
            	}
            }
        }.start();
	}
	
	
    @Override
    public void onClick(View v) 
    {
        // positiveButton becomes visible only after success, so this runs only then; the inherited
        // pendingUpdate field is set to true before the screen closes.
        if (v == positiveButton) 
        {
        	pendingUpdate = true;
            finish();
        }
    }
}
