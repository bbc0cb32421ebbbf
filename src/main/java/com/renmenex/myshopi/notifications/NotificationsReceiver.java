/*
 * Handles the two callbacks of the C2DM base receiver: a new registration handle and an incoming
 * push message. Both return early unless the personal and common databases exist, and both call
 * SplashScreen.initializeApp before touching Parameters. onRegistered stores the handle, marks the
 * registration for update when the handle changed, then either creates the server registration or
 * refreshes through NotificationsManager. onMessage logs an analytics event, parses the
 * pipe-separated payload and posts one notification whose tap action depends on the payload's tag.
 */
package com.renmenex.myshopi.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.SplashScreen;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.dataAccess.migration.CommonDatabase;
import com.renmenex.myshopi.dataAccess.migration.PersonalDatabaseManager;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;

public class NotificationsReceiver extends C2DMBroadcastReceiver
{
	@Override
	protected final void onRegistered(Context context, String registrationId)
	{
        if (!PersonalDatabaseManager.personalDatabaseExists() || !CommonDatabase.commonDatabaseExists())
        	return;
        
    	SplashScreen.initializeApp(context);
        
        // The comparison has to happen before the new handle is stored. A changed handle clears
        // notificationsIsRegistered and sets the update flag, so the following refresh pushes the
        // information again and sends an update.
        if (!registrationId.equals(Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID))) {
        	Parameters.setBoolean(ParameterKey.notificationsIsRegistered, false);
        	Parameters.setBoolean(ParameterKey.NOTIFICATION_HAVE_TO_UPDATE_REGISTRATION, true);
        }
    	
    	Parameters.setString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID, registrationId);
    	
        // With no server id yet, one is created; CreateRegistrationThread calls
        // refreshRegistration itself on success.
        if (StringUtils.isEmpty(Parameters.getString(ParameterKey.NOTIFICATIONS_AZURE_REGISTRATION_ID))) {
        	new CreateRegistrationThread(context).start();
        }
        else {
	        NotificationsManager.refreshRegistration(context);
        }
	}
	
    @Override
    protected final void onMessage(Context context, Intent intent)
    {
        if (!PersonalDatabaseManager.personalDatabaseExists() || !CommonDatabase.commonDatabaseExists())
        	return;
        
    	SplashScreen.initializeApp(context);
        
        // The NotificationAvailable setting and the notificationsIsEnabled parameter must both be
        // true; otherwise the message is dropped without any notification.
        if (Settings2.getFlag(SettingKey.NotificationAvailable) && Parameters.getBoolean(ParameterKey.notificationsIsEnabled))
        {
        	// récupération de la langue courante de l'application
        	Parameters.getString(ParameterKey.langue);
        	
        	// The session is opened with the stored country and flushed at once, so the receive
        	// event is sent from inside the receiver.
        	Analytics.startSession(context, Parameters.getString(ParameterKey.country));
        	Analytics.trackEvent("Notification", "Receive", " ");
        	Analytics.flush(context);
        	
        	// récupération des paramètres de la notification
        	String payload = intent.getStringExtra("payload");
			
			String notificationTag = "";
			String message = "";
			String detail = "";
			String url = "";

			// split takes a regex, so the pipe is escaped. Trailing empty fields are dropped, so
			// "Promo|Title|" gives two parts and falls to the default branch.
			String[] datas = payload.split("\\|");
			
			// Example: "Promo|50% off|See leaflet" gives tag Promo, title "50% off" and text "See
			// leaflet". A fourth field adds a URL, which only the Url tag uses.
			if (datas.length == 3) {
				notificationTag = datas[0];
				message = datas[1];
				detail = datas[2];
			}
			else if (datas.length == 4) {
				notificationTag = datas[0];
				message = datas[1];
				detail = datas[2];
				url = datas[3];
			}
			else {
				notificationTag = "myShopi";
				message = context.getResources().getString(R.string.app_name);
				detail = payload;
			}
        	
        	Intent notificationIntent = null;
        	// Promo and the default case both relaunch the app's launch activity; they differ only
        	// by the action string set on the intent.
        	if (notificationTag.equals("Promo")) {
                notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()); 
                notificationIntent.setAction("actionGoToPromo");
			}
        	else if (notificationTag.equals("Market")) {
        		// Opens the store page whose package id ends with the app name in lower case.
        		notificationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.renmenex." + context.getResources().getString(R.string.app_name).toLowerCase()));
			}
        	else if (notificationTag.equals("Url")) {
        		notificationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			}
        	else {
                notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()); 
                notificationIntent.setAction("actionGoTo");
        	}

            // With request code 0 and no flags, a PendingIntent that matches an earlier one (same
            // action and data) is reused rather than created anew.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            
            // bigText shows the full detail when the notification is expanded, while contentText
            // is the collapsed one-line form.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificationsound))
				.setSmallIcon(R.drawable.ico_myshopi)
				.setLights(Color.GREEN, 100, 800)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(detail))
				.setContentText(detail)
				.setContentTitle(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setOnlyAlertOnce(true);
        	
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the id is fixed at 1, each message replaces the previous notification
            // instead of stacking. With setOnlyAlertOnce, a replacement posted while the old
            // notification is still shown plays no sound again.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    @Override
    protected final void onError(String errorId) {
    	// Registration errors are only logged; nothing here retries.
    	AppLogger.logTagged("NotificationsReceiver - onError", errorId);
    }
}
