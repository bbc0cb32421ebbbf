/*
 * Holds partner promo state: a has-new-promos flag cached from stored parameters, a club partner
 * check by GUID, and a downloaded bubble image. fetchBubbleUri returns the last stored image at
 * once. Until one download succeeds, each call made while connected starts a thread that replaces
 * the image and stores its URI in parameters.
 */
package com.renmenex.promo.Partners;

import android.content.Context;
import android.net.Uri;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.model.Promo;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

public final class PartnerPromos {
	private static Boolean hasNewPromosCache; // null means not loaded
	private static UUID clubPartnerId = UUID.fromString("5501bdb2-4550-4b4b-9f90-4d80dad4ea10"); 
	
	static volatile Uri bubbleUri;
	static boolean bubbleLoaded;
	static Object lock = new Object();
	
	static{
		// Restores the URI saved by an earlier download when the class loads, so the image can be
		// used before a new fetch.
		bubbleUri = Parameters.getString(ParameterKey.NESTLE_SUBSCRIBE_BUBLE_URI) != null ? Uri.parse(Parameters.getString(ParameterKey.NESTLE_SUBSCRIBE_BUBLE_URI)) : null;		
	}
	
	public static boolean hasNewPromos() {
		// The stored flag is read on the first call only; later calls return the cached value
		// until setHasNewPromos changes it.
		if (hasNewPromosCache == null) {
			hasNewPromosCache = Parameters.getBoolean(ParameterKey.NESTLE_HAS_NEW_PROMOS);
		}
		return hasNewPromosCache;
	}
	
	public static void setHasNewPromos(final boolean hasNewPromos){
		hasNewPromosCache = hasNewPromos;
		Parameters.setBoolean(ParameterKey.NESTLE_HAS_NEW_PROMOS, hasNewPromos);
	}
	
	public static boolean isBelgiumAfterCutoff() {
		Calendar calendar = Calendar.getInstance();	
		// set changes only the date fields, so the comparison also carries the current time of
		// day.
		calendar.set(2013, 9, 15);
		return Parameters.getString(ParameterKey.country).equalsIgnoreCase("BE") && Calendar.getInstance().after(calendar);		
	}
	
	public static boolean isClubPartner(Promo promo) {
		return promo.partnerGuid != null && promo.partnerGuid.equals(clubPartnerId);		
	}
	
	public static Uri fetchBubbleUri(final Context context){
		if(!bubbleLoaded && NetworkUtils.isConnected(context)){
			new Thread(new Runnable(){
				@Override
				public void run() {
					synchronized(lock){
						try {
							// bubbleLoaded is checked again inside the lock so concurrent threads
							// download only once; it is set only after success, so a failed
							// download is retried on a later call.
							if(!bubbleLoaded && NetworkUtils.isConnected(context)){
								if(bubbleUri != null)
									ImageStorage.deleteFile(bubbleUri);
								
								bubbleUri = ImageStorage.saveStreamWithContext(Downloader.openStream(!AppLogger.isDevelopmentEnvironment() ? "http://assets.example/smartphones/partner/club_partner_android_bubble_" 
										+ Parameters.getString(ParameterKey.langue).toLowerCase()
										+ ".png" 
										: "http://assets-dev.example/smartphones/partner/club_partner_android_bubble_" 
												+ Parameters.getString(ParameterKey.langue).toLowerCase()
												+ ".png"), context);
								
								if(bubbleUri != null)
									Parameters.setString(ParameterKey.NESTLE_SUBSCRIBE_BUBLE_URI, bubbleUri.toString());
								
								bubbleLoaded = true;
							}
						}
						catch (Exception e) {
							// download failures are ignored
				        }
					}					
				}				
			}).start();
		}
		final Uri uri = bubbleUri;
		// While a download is running this may return the old URI; it returns null when the file
		// is missing.
		return uri != null && new File(uri.getPath()).exists() ? uri : null;
	}
}
