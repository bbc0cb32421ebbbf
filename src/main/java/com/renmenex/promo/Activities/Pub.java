/*
 * Shows a promotion's large image before its details screen, or skips straight to the details when
 * the activity was launched with the "showpromodetails" action or when there is no image URL, or
 * the device is offline with no stored image URI. A stored image file is shown at once. Otherwise
 * a worker thread downloads and saves the image, records its URI on the shared selected promo, and
 * posts to imageHandler, which runs on the thread that built the activity and swaps the progress
 * bar for the image. The product logo is also fetched in the background when it has no local file.
 * Tapping the button or the image opens the details and closes this screen.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.analytics.Analytics2;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.promo.model.Promo;
import com.renmenex.savingsActions.Activities.Details_Savings;

import java.io.File;
import java.io.InputStream;

public class Pub extends PromoBase_Activity implements View.OnClickListener {

	//--- UI --------------------------------------------------------------------------------------
	Button positiveButton;
	ImageView imageView;
	ProgressBar progressBar;
	
	//--- DATA ------------------------------------------------------------------------------------
	private final int MESSAGE_IMAGE_READY = 0;
	/**
	 * Message codes for imageHandler; READY is sent only after imageUri has been set by the
	 * download thread.
	 */
	private final int MESSAGE_IMAGE_FAILED = 1;
	/**
	 * Written by the download thread and read on the handler's thread once MESSAGE_IMAGE_READY
	 * arrives.
	 */
	Uri imageUri;
	
	//--- HELPERS ---------------------------------------------------------------------------------
	final Handler imageHandler = new Handler(new Handler.Callback() {

		public final boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			
				case MESSAGE_IMAGE_READY:
				
					// Fade out the progress bar, then fade in the downloaded image
					final Animation animOut = new AlphaAnimation(1, 0);
					animOut.setFillAfter(true);
					animOut.setDuration(150);
					progressBar.startAnimation(animOut);
					// A second handler waits 150 ms, the length of the fade-out, before hiding the
					// bar and fading the image in, so the two animations do not overlap; the
					// message code it sends is not checked.
					new Handler(new Handler.Callback() {
						
						public final boolean handleMessage(Message msg) {
							
							progressBar.setVisibility(View.GONE);
							// Decodes the file saved by the download thread, whose URI was stored
							// in imageUri before READY was sent.
							imageView.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
							imageView.setVisibility(View.VISIBLE);
							final Animation animIn = new AlphaAnimation(0, 1);
							animIn.setFillAfter(true);
							animIn.setDuration(150);
							imageView.startAnimation(animIn);
							
							return true;
						}
					}).sendEmptyMessageDelayed(MESSAGE_IMAGE_READY, 150);
					break;
					
				case MESSAGE_IMAGE_FAILED:
				
					// On failure the bar is removed and the image view is left as it was, so no
					// image appears.
					progressBar.clearAnimation();
					progressBar.setVisibility(View.GONE);
					break;
					
			}
			
			return true;
		}
	});
	
	//--- METHODS ---------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		// Nothing else is set up when the base class rejects the selected promo.
		if (!this.checkPromo(PromoBase_Activity.selectedPromo)) return;
		
		// --- Open promo details directly
		if (this.getIntent().getAction() != null && this.getIntent().getAction().equals("showpromodetails")) {
			
			// Clears the action so the intent no longer carries the direct-open request.
			this.getIntent().setAction(null);
			this.trackPromoView();
			this.openDetails();
		}
		
		// --- Show pub if allowed
		else if (selectedPromo.imageBig != null && (NetworkUtils.isConnected(this.getBaseContext()) || selectedPromo.imageBigUri != null)) {
    	
    		// --- Layout
    		this.setContentView(R.layout.promo_pub);
    		this.getSupportActionBar().setTitle(selectedPromo.title);
    		positiveButton = (Button) this.findViewById(R.id.bt_Positive);
    		positiveButton.setOnClickListener(this);
    		imageView = (ImageView) findViewById(R.id.imageView);
    		imageView.setOnClickListener(this);
    		progressBar = (ProgressBar) findViewById(R.id.progressBar);
    		
    		this.trackPromoView();
    		
    		// Show the stored pub image, or download it
    		if (selectedPromo.imageBigUri != null && new File(Uri.parse(selectedPromo.imageBigUri).getPath()).exists()) {
        		
				// The stored image is used only when its URI is set and the file still exists; a
				// URI whose file was deleted falls through to a fresh download.
				progressBar.setVisibility(View.GONE);
    			imageView.setVisibility(View.VISIBLE);
    			imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(selectedPromo.imageBigUri).getPath()));
    		}
    		else {
    			
    			// Copied into a final local so the thread keeps the URL read at this moment.
    			final String imageUrl = selectedPromo.imageBig;
				new Thread() {
					
					public final void run() {
						
						final InputStream inputStream = Downloader.openStream(imageUrl);
	        			if (inputStream != null) {
	        			
	            			// Runs on the worker thread; a null URI means saving failed and is
	            			// reported as MESSAGE_IMAGE_FAILED.
	            			imageUri = ImageStorage.saveStreamWithContext(inputStream, Pub.this.getBaseContext());
	            			if (imageUri != null) {
	            				final Promo currentPromo = PromoBase_Activity.selectedPromo;
	            				final String path = imageUri.toString();
	            				if (StringUtils.isNotEmpty(path)) {
	            					currentPromo.imageBigUri = path;
	            					// Persisting the path lets the next visit take the stored-file
	            					// branch instead of downloading again.
	            					currentPromo.save();
	            				}
	            				imageHandler.sendEmptyMessage(MESSAGE_IMAGE_READY);
	            			}
	            			else {
	            				imageHandler.sendEmptyMessage(MESSAGE_IMAGE_FAILED);
	            			}
	        			}
	        			else {
	        				imageHandler.sendEmptyMessage(MESSAGE_IMAGE_FAILED);
	        			}
					};

				}.start();
    		}
    		
    		// Download logo if needed
    		if (selectedPromo.imageProductUri == null || !new File(Uri.parse(selectedPromo.imageProductUri).getPath()).exists()) {
    			// The logo is fetched only when connected; offline it stays missing until a later
    			// visit.
    			if (NetworkUtils.isConnected(this.getBaseContext())) {
    			
        			// Download logo asynchronously
        			new Thread(new Runnable() {
        				
        				public final void run() {
        					
        					// Reads the static selectedPromo when the thread runs, not when it was
        					// started.
        					final InputStream inputStream = Downloader.openStream(selectedPromo.imageProduct);
        					// The stream is saved whenever it could be opened.
        					if (inputStream != null) {
        					
            					final Uri savedLogo = ImageStorage.saveStreamWithContext(inputStream, Pub.this.getBaseContext());
    							if (savedLogo != null) selectedPromo.setCachedImagePath(savedLogo.toString());
        					}
        				}
        			}).start();
    			}
    		}
    	}
		
		// --- Otherwise, immediatly open the promo details
    	else {
    		
    		this.trackPromoView();
    		this.openDetails();
    	}
    	
    	// --- Track details view
    	if (selectedPromo.isSavings) Analytics2.track(AnalyticsCategory2.Cashback, AnalyticsAction2.Savings_details, selectedPromo.guid.toString());
    	else Analytics2.track(AnalyticsCategory2.Cashback, AnalyticsAction2.Cashback_details, selectedPromo.guid.toString());
	}
	
	
	@Override
	public void onClick(View v) {
		
		if (v == positiveButton || v == imageView) openDetails();
	}
	
	
	/**
	 * Stores the category promo found for the selected promo in selectedBank, starts the savings
	 * or regular details activity by isSavings, and finishes so Back does not return to this
	 * screen.
	 */
	private void openDetails() {
		
		// --- Open details
		selectedBank = CategoryPromoCache.findCategoryPromo(selectedPromo);
		if (selectedPromo.isSavings) this.startActivity(new Intent(this, Details_Savings.class));
		else this.startActivity(new Intent(this, Details.class));
		
		// --- Close pub
		this.finish();
	}
	
	private void trackPromoView() {
		
		// The event label joins the promo guid and the account user ID with "|".
		Analytics.trackEvent("Promo", "ViewAd", selectedPromo.guid + "|" + AccountSettings.getValue(AccountField.UserID));
		AnalyticsEvent.send(this.getBaseContext(), AnalyticsAction.PromotionView, selectedPromo.guid.toString());
	}
}
