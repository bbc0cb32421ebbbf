/*
 * Chooses the next notification step from stored parameters. register either refreshes, when both
 * ids are stored, or asks the C2DM service for a handle, which arrives later in
 * NotificationsReceiver.onRegistered. refreshRegistration reads notificationsIsEnabled,
 * notificationsIsRegistered and NOTIFICATION_HAVE_TO_UPDATE_REGISTRATION and starts
 * PushInformationsThread, UnsubscribeThread or UpdateRegistrationThread. Each thread writes those
 * same parameters back, so later calls see the new state.
 */
package com.renmenex.myshopi.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Activities.SplashScreen;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.dataAccess.migration.CommonDatabase;
import com.renmenex.myshopi.dataAccess.migration.PersonalDatabaseManager;

public final class NotificationsManager
{
	public static void register(Context context)
	{
    	try
    	{
    		// Both the handle and the server id must be non-empty to count as registered; if
    		// either is missing, a new handle is requested, and its arrival leads to creating the
    		// server id.
    		if (!StringUtils.isEmpty(Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID))
    				&& !StringUtils.isEmpty(Parameters.getString(ParameterKey.NOTIFICATIONS_AZURE_REGISTRATION_ID)))
    		{
    			// Déjà inscrit aux notifications
    			refreshRegistration(context);
    		}
    		else {
	    		AppLogger.logTagged("NotificationsManager.register", "Demande d'inscription aux notifications GCM en cours ...");
	    		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
	    		registrationIntent.setPackage("com.google.android.gsf");
		    	// In the C2DM protocol, the PendingIntent in the "app" extra identifies the
		    	// requesting application to the registration service.
		    	registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		    	registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
		    	// The result comes back asynchronously as a broadcast; only exceptions thrown
		    	// while sending the request reach the catch below.
		    	context.startService(registrationIntent);
    		}
    	}
    	catch (Exception exception)
    	{
    		AppLogger.logException(exception);
    	}
	}
	
	public static void refreshRegistration(Context context)
	{
		// Enabled but not yet registered. register and this method cannot loop: this branch calls
		// register only when the handle is empty, and register calls back here only when it is
		// not.
		if (Parameters.getBoolean(ParameterKey.notificationsIsEnabled) && !Parameters.getBoolean(ParameterKey.notificationsIsRegistered)) {
			// Sans handle (désinscrit), une nouvelle inscription est demandée
			if (StringUtils.isEmpty(Parameters.getString(ParameterKey.NOTIFICATIONS_GOOGLE_REGISTRATION_ID)))
				register(context);
			else
				new PushInformationsThread(context).start();
		}
			
		// Disabled but still registered. The unsubscribe starts only when both databases exist,
		// with initializeApp run first, as in NotificationsReceiver.
		if (!Parameters.getBoolean(ParameterKey.notificationsIsEnabled) && Parameters.getBoolean(ParameterKey.notificationsIsRegistered)) {
            try
            {
            	if (PersonalDatabaseManager.personalDatabaseExists() && CommonDatabase.commonDatabaseExists())
            	{
	            	SplashScreen.initializeApp(context);

	        		new UnsubscribeThread(context).start();
            	}
            }
            catch (Exception exception)
            {
            	AppLogger.logException(exception);
            }
		}

		// This check is independent of the two branches above, so an update can start in the same
		// call as a push or unsubscribe thread.
		if (Parameters.getBoolean(ParameterKey.NOTIFICATION_HAVE_TO_UPDATE_REGISTRATION)) {
			// MaJ des informations d'enregistrement
			new UpdateRegistrationThread(context).start();
		}
	}
}
