/*
 * Handles incoming wearable messages by comparing messageEvent.a() with four fixed paths and
 * handing anything else to the superclass. Before it dispatches, it initializes the app and may
 * record a one-time analytics activation. Check and add-category messages change the cached lists
 * and then send a local refresh broadcast. Sync and category-search messages answer through
 * DataSync.
 */
package com.renmenex.wear;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.SplashScreen;
import com.renmenex.myshopi.VoiceRecognition.VoiceSearch;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.m;

import java.util.ArrayList;
import java.util.UUID;

public class Svc_SyncListener extends WearableListenerService
{
	/**
	 * The broadcast goes through LocalBroadcastManager, so only receivers in this process see it;
	 * it carries ACTION_SEND with extra message="refresh".
	 */
	private void sendRefreshBroadcast()
	{
		Intent in = new Intent();
		in.setAction(Intent.ACTION_SEND);
		in.putExtra("message", "refresh");
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);
	}

	@Override public final void a(m messageEvent)
	{
		SplashScreen.initializeApp(getBaseContext());
		// Tracked at most once: the flag is set right after tracking. It requires a current
		// activity and a zoneID, otherwise the check is repeated on the next message.
		if (BaseActivity.getCurrentActivity() != null && !Parameters.getBoolean(ParameterKey.GA_WEAR_ACTIVATION_ALREADY_NOTIFIED) && Parameters.getString(ParameterKey.zoneID) != null)
		{
			Analytics2.track(AnalyticsCategory2.Watch, AnalyticsAction2.Activation, "Enabled");
			Parameters.setBoolean(ParameterKey.GA_WEAR_ACTIVATION_ALREADY_NOTIFIED, true);
		}

		if (messageEvent.a().equals("/listItem"))
		{
			Analytics2.track(AnalyticsCategory2.Watch, AnalyticsAction2.ProductChecked);

			// payload: "<itemId>#<checked>"
			String message = new String(messageEvent.b());
			// For payload "abc#true", every item in every list whose id is "abc" is set checked.
			// Boolean.valueOf turns any text other than "true", in any case, into false.
			AppLogger.logTagged("Wear", message);

			for (ShoppingList2 list : ListCache.getLists())
			{
				ArrayList<ListItem2> items = list.getAllItems();
				for (ListItem2 item : items)
				{
					String listItem = item.getId().toString();
					if (listItem.equals(message.split("#")[0]))
					{
						item.setChecked(Boolean.valueOf(message.split("#")[1]));
						item.save(true, false);
					}
				}
			}
			sendRefreshBroadcast();
		}
		else if (messageEvent.a().equals("/syncSendData"))
		{
			if (Parameters.getString(ParameterKey.zoneID) != null)
			{
				// Without a zoneID, the request is dropped silently.
				DataSync.sendShoppingLists(getBaseContext());
			}
		}
		else if (messageEvent.a().equals("/askCategories"))
		{
			String word = new String(messageEvent.b());
			ArrayList<String> words = new ArrayList<String>();
			words.add(word);
			// The whole payload is treated as one word for matching.
			ArrayList<Category2> catList = VoiceSearch.findMatches(words);
			DataSync.sendCategories(getBaseContext(), catList);
		}
		else if (messageEvent.a().equals("/addCategory"))
		{
			BaseActivity.initialize(getBaseContext());
			// payload: "<listId>#<categoryId>"
			String message = new String(messageEvent.b());
			ShoppingList2 list = ListCache.getList(UUID.fromString(message.split("#")[0]));
			Category2 category = CategoryCache.getCategory(UUID.fromString(message.split("#")[1]));
			// If either lookup fails nothing is added, but the refresh broadcast is still sent.
			if (list != null && category != null)
			{
				list.addItem(new ListItem2(category), true);
			}
			sendRefreshBroadcast();
		}
		else
		{
			super.a(messageEvent);
		}
	}
}
