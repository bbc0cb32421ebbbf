/*
 * Sends shopping lists, category matches and an item-count notification to a wearable link through
 * one shared client. Each public send first makes sure the client exists. If client.c() is true,
 * the payload is built on the calling thread and handed to a new DataSendThread or
 * MessageSendThread. Otherwise the request is kept in static pending fields, which the client's
 * callback replays later. Images are attached as JPEG assets, loaded either from bundled assets or
 * from content URIs.
 */
package com.renmenex.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.MenuBuilder;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k;
import com.google.android.gms.common.api.l;
import com.google.android.gms.common.api.m;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.i;
import com.google.android.gms.wearable.r;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public final class DataSync
{
	/**
	 * Pending requests, shared with the callback created in ensureClient and cleared only there.
	 */
	static ArrayList<Category2> pendingCategories;
	static boolean pendingNotification;
	static boolean pendingShoppingLists;

	private static DataSync instance;
	/**
	 * Created once, lazily, by ensureClient; DataSendThread and MessageSendThread read it
	 * directly, so a send must be preceded by ensureClient.
	 */
	static j client;

	/**
	 * Opens a bundled asset file and converts it; any IOException is printed and yields null in
	 * place of the Asset.
	 */
	private static Asset loadAssetFromAssets(Context ctx, String imgFilePath)
	{
		try
		{
			InputStream img = ctx.getAssets().open(imgFilePath);
			try
			{
				return toAsset(img);
			}
			finally
			{
				img.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the stream to a Bitmap, re-encodes it as JPEG at quality 90 and passes those bytes
	 * to Asset.a.
	 */
	private static Asset toAsset(InputStream img)
	{
		Bitmap rawImg = BitmapFactory.decodeStream(img);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		rawImg.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		Asset imgAsset = Asset.a(stream.toByteArray());
		return imgAsset;
	}

	public static void sendShoppingLists()
	{
		// Uses the application context for creating the client: no activity may be resumed.
		sendShoppingLists(BaseActivity.getAppContext());
	}

	/**
	 * Repeated calls while client.c() is false only set the flag again, so they collapse into one
	 * send at replay time.
	 */
	public static void sendShoppingLists(Context ctx)
	{
		DataSync.ensureClient(ctx);
		if (client.c())
		{
			new DataSendThread(buildShoppingListsDataMap(ctx), "/shoppingLists").start();
		}
		else
		{
			pendingShoppingLists = true;
		}
	}

	/**
	 * Only the latest category list is kept: a second call before replay overwrites the first.
	 */
	public static void sendCategories(Context ctx, ArrayList<Category2> catList)
	{
		DataSync.ensureClient(ctx);
		if (client.c())
		{
			new DataSendThread(buildCategoriesDataMap(ctx, catList), "/categories").start();
		}
		else
		{
			pendingCategories = catList;
		}
	}

	/**
	 * Treats imgUri as a content URI; catches any Exception, not just IOException, and returns
	 * null.
	 */
	private static Asset loadAssetFromUri(Context ctx, String imgUri)
	{
		try
		{
			InputStream img = ctx.getContentResolver().openInputStream(Uri.parse(imgUri));
			try
			{
				return toAsset(img);
			}
			finally
			{
				img.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void sendNotification()
	{
		DataSync.ensureClient(BaseActivity.getAppContext());
		if (client.c())
		{
			new MessageSendThread("/showNotification").start();
		}
		else
		{
			pendingNotification = true;
		}
	}

	/**
	 * A fresh random SyncID is set on each build, so two maps built from identical categories
	 * still carry different values.
	 */
	static i buildCategoriesDataMap(Context ctx, ArrayList<Category2> categoriesList)
	{
		i map = new i();

		map.a("SyncID", UUID.randomUUID().toString());

		ArrayList<i> catList = new ArrayList<i>();
		map.a("Categories", catList);

		for (Category2 cat : categoriesList)
		{
			i catItem = new i();
			catList.add(catItem);

			catItem.a("Name", cat.getDisplayName());
			catItem.a("Id", cat.id.toString());
			// For promo-eligible categories the code is itself a URI; otherwise it names a bundled
			// file, e.g. code "milk" gives "products/milk.jpg".
			if (cat.promoEligible)
			{
				catItem.a("Image", loadAssetFromUri(ctx, cat.getCode()));
			}
			else
			{
				catItem.a("Image", loadAssetFromAssets(ctx, "products/" + cat.getCode() + ".jpg"));
			}
		}

		return map;
	}

	/**
	 * Builds the client only once; later calls return at once even if the client has not finished
	 * setting up.
	 */
	private static void ensureClient(Context ctx)
	{
		if (instance == null)
		{
			instance = new DataSync();
		}
		if (client == null)
		{
			// Captured by the anonymous callback, so the context passed on the first call is the
			// one used for every later replay.
			final Context ctx2 = ctx;
			client = new k(ctx).a(r.f).a(new l()
			{
				@Override
				public final void a(int cause)
				{
				}

				// sends whatever was requested before the client connected
				@Override
				public final void a(Bundle connectionHint)
				{
					// Every pending request is sent, in this order:
					// lists, then notification, then categories. Both flags are cleared afterwards.
					if (pendingShoppingLists)
					{
						new DataSendThread(buildShoppingListsDataMap(ctx2), "/shoppingLists").start();
					}
					if (pendingNotification)
					{
						new MessageSendThread("/showNotification").start();
					}
					if (pendingCategories != null)
					{
						new DataSendThread(buildCategoriesDataMap(ctx2, pendingCategories), "/categories").start();
						// Cleared straight after the thread is started, so the same categories are
						// not sent twice by a later callback.
						pendingCategories = null;
					}

					pendingShoppingLists = false;
					pendingNotification = false;
				}
			}).a(new m()
			{
				@Override
				public final void a(com.google.android.gms.common.a_2 result)
				{
				}
			}).a();
			// Called once, right after the client is built; until client.c() turns true, sends
			// only set pending state.
			client.a();
		}
	}

	/**
	 * Copies ListCache.getLists() into a new list first, so iteration runs over a snapshot of the
	 * cache.
	 */
	static i buildShoppingListsDataMap(Context ctx)
	{
		i map = new i();

		map.a("SyncID", UUID.randomUUID().toString());

		ArrayList<i> listsList = new ArrayList<i>();
		map.a("ShoppingLists", listsList);

		ArrayList<ShoppingList2> lists = new ArrayList<ShoppingList2>();
		lists.addAll(ListCache.getLists());

		for (ShoppingList2 curList : lists)
		{
			i listItem = new i();
			listsList.add(listItem);

			listItem.a("Name", curList.name);
			listItem.a("Id", curList.uuid.toString());
			listItem.a("Position", curList.order);

			// Lists with retailer info use a bundled image under "retailers/". Otherwise
			// curList.imageUri is treated as a URI.
			if (curList.retailer != null)
			{
				listItem.a("Image", loadAssetFromAssets(ctx, "retailers/" + curList.retailer.code));
			}
			else
			{
				listItem.a("Image", loadAssetFromUri(ctx, curList.imageUri));
			}

			ArrayList<i> itemsList = new ArrayList<i>();
			listItem.a("ListItems", itemsList);

			ArrayList<ListItem2> listItems = new ArrayList<ListItem2>();
			// Items come from MenuBuilder.buildMenu over the list's items, not from getAllItems
			// directly.
			listItems.addAll(MenuBuilder.buildMenu(curList.getAllItems(), curList));

			for (ListItem2 curItem : listItems)
			{
				i itemItem = new i();
				// Uses the category name, not its display name as buildCategoriesDataMap does.
				itemItem.a("Name", curItem.category.getName());
				itemItem.a("Id", curItem.getId().toString());
				itemItem.a("QuantityAndNote", curItem.getQuantity().describe(curItem));
				itemItem.a("IsChecked", curItem.isChecked());
				if (curItem.category.promoEligible)
				{
					itemItem.a("Image", loadAssetFromUri(ctx, curItem.category.getCode()));
				}
				else
				{
					itemItem.a("Image", loadAssetFromAssets(ctx, "products/" + curItem.category.getCode() + ".jpg"));
				}
				// Added only after all its fields are set, unlike the list entries above.
				itemsList.add(itemItem);
			}
		}

		return map;
	}
}
