/*
 * Draws the home-screen shopping-list widget: one list's name, up to maxItems of its pending item
 * names, and buttons to cycle lists, add a product or open the list in the app. listIndex is
 * static, so the chosen list persists across broadcasts while the process lives. onReceive redraws
 * on every broadcast and advances listIndex for the custom next-list action, while onUpdate
 * redraws each widget id. Both methods initialize the app first and skip drawing while
 * CommonDatabase.needsCopy() is true.
 */
package com.renmenex.myshopi.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.Activities.Helpers.MenuBuilder;
import com.renmenex.myshopi.Activities.SplashScreen;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.migration.CommonDatabase;
import com.renmenex.myshopi.dataAccess.migration.PersonalDatabaseManager;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;

public class WidgetProvider extends AppWidgetProvider
{
	private RemoteViews views;
	/**
	 * Index into ListCache.getLists() of the list being shown. onReceive and bindList reset it to
	 * 0 whenever it reaches the list count.
	 */
	private static int listIndex;
	private static int maxItems = 10;

	private void bindButtons(final Context context, final ArrayList<ShoppingList2> lists)
	{
		// show the Next List button if needed
		if (lists.size() > 1)
		{
			// next list
			final Intent nextListIntent = new Intent(context, WidgetProvider.class).setAction("actionWidgetNextList");
			// Broadcasts back to this provider, so onReceive receives the actionWidgetNextList
			// action.
			final PendingIntent pendingNextListIntent = PendingIntent.getBroadcast(context, 0, nextListIntent, 0);
			views.setOnClickPendingIntent(R.id.bt_NextList, pendingNextListIntent);
			views.setViewVisibility(R.id.bt_NextList, View.VISIBLE);
		}
		else
		{
			views.setViewVisibility(R.id.bt_NextList, View.INVISIBLE);
		}

		// add product
		Intent addProductIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		addProductIntent.setAction("actionWidgetGotoAddProduct");
		if (lists.size() > 0)
		{
			addProductIntent.putExtra("extraWidgetShoppingListGuid", lists.get(listIndex).uuid.toString());
		}
		// The add and open intents share request code 0 but differ in action, so they stay
		// separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the list guid extra on each
		// redraw.
		PendingIntent pendingAddProductIntent = PendingIntent.getActivity(context, 0, addProductIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.bt_AddItem, pendingAddProductIntent);

		// clicking on the list text
		Intent gotoShoppingListIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		gotoShoppingListIntent.setAction("actionWidgetGotoShoppingList");
		if (lists.size() > 0)
		{
			gotoShoppingListIntent.putExtra("extraWidgetShoppingListGuid", lists.get(listIndex).uuid.toString());
		}
		PendingIntent pendingGotoShoppingListIntent = PendingIntent.getActivity(context, 0, gotoShoppingListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.textView_Items, pendingGotoShoppingListIntent);
	}

	private void bindList(final ArrayList<ShoppingList2> lists)
	{
		// bind list names
		if (lists.size() > 0)
		{
			// Clamped here as well, because the number of lists may have shrunk since the index
			// was last set.
			if (listIndex >= lists.size())
			{
				listIndex = 0;
			}
			views.setTextViewText(R.id.textView_ListName, lists.get(listIndex).name);

			// binding to list content
			String itemList = "";
			ArrayList<ListItem2> items = new ArrayList<ListItem2>();
			items.addAll(MenuBuilder.buildMenu(lists.get(listIndex).pendingItems, lists.get(listIndex)));
			if (items.size() > 0)
			{
				// Writes at most maxItems names, each on its own line behind a bullet.
				for (int i = 0; i < items.size() && i < maxItems; i++)
				{
					itemList = itemList + "\u2022 " + items.get(i).category.getDisplayName() + "\n";
				}
			}
			else
			{
				itemList = "No item";
			}

			// "..." is appended once the list has at least maxItems items, which is 10 or more
			// with the default value.
			if (items.size() > maxItems - 1)
			{
				itemList = itemList + "...";
			}

			views.setTextViewText(R.id.textView_Items, itemList);
		}
		else
		{
			views.setTextViewText(R.id.textView_ListName, "No list");
			views.setTextViewText(R.id.textView_Items, "");
		}
	}

	@Override
	public void onEnabled(final Context context)
	{
		super.onEnabled(context);
		try
		{
			// Analytics runs only when both databases exist and the language, country and zone
			// parameters are all configured. Any exception is printed and kept from leaving
			// onEnabled.
			if (CommonDatabase.commonDatabaseExists() && PersonalDatabaseManager.personalDatabaseExists())
			{
				SplashScreen.initializeApp(context);
				if (!Parameters.getString(ParameterKey.langue).equals("no") && !Parameters.getString(ParameterKey.country).equals("no") && Parameters.getString(ParameterKey.zoneID) != null)
				{
					Parameters.getString(ParameterKey.langue);
					Analytics.startSession(context, Parameters.getString(ParameterKey.country));
					Analytics.trackEvent("Interface", "Widget", "Enabled");
					Analytics.flush(context);
				}
			}
		} catch (final Exception e1)
		{
			e1.printStackTrace();
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// The base class dispatches standard widget actions, such as updates, to onUpdate. This
		// method then redraws for every broadcast it receives.
		super.onReceive(context, intent);

		try
		{
			if (views == null)
			{
				views = new RemoteViews(context.getPackageName(), R.layout.widget);
			}
			SplashScreen.initializeApp(context);

			if (!CommonDatabase.needsCopy())
			{
				final ArrayList<ShoppingList2> lists = ListCache.getLists();

				/* if button Next List has been used then we update list index */
				if (intent.getAction() != null && intent.getAction().equals("actionWidgetNextList"))
				{
					// Wraps around: with three lists, index 2 moves back to 0.
					listIndex = listIndex + 1 < lists.size() ? listIndex + 1 : 0;

				}
				// The index must be in range before bindButtons, which indexes lists with it.
				if (listIndex >= lists.size())
				{
					listIndex = 0;
				}

				bindButtons(context, lists);
				bindList(lists);

				ComponentName widget = new ComponentName(context, WidgetProvider.class);
				AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
			}

		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		try
		{
			final int N = appWidgetIds.length;

			if (views == null)
			{
				views = new RemoteViews(context.getPackageName(), R.layout.widget);
			}

			// When either database is missing, each widget is pushed with its current views and no
			// list data is bound.
			if (!CommonDatabase.commonDatabaseExists() || !PersonalDatabaseManager.personalDatabaseExists())
			{
				/* Perform the operation on all the widget instances */
				for (int i = 0; i < N; i++)
				{
					appWidgetManager.updateAppWidget(appWidgetIds[i], views);
				}
			}
			else
			{
				SplashScreen.initializeApp(context);

				if (!CommonDatabase.needsCopy())
				{
					final ArrayList<ShoppingList2> lists = ListCache.getLists();
					for (int i = 0; i < N; i++)
					{
						// The same views object is rebound for every id, so all widget instances
						// show the same list.
						this.bindButtons(context, lists);

						if (lists.size() > 0)
						{
							bindList(lists);
						}

						// Tell the AppWidgetManager to perform an update on the current app widget
						appWidgetManager.updateAppWidget(appWidgetIds[i], views);
					}
				}
			}
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
}
