/*
 * Sends a message with the stored path on a background thread to every element returned by a
 * lookup through DataSync.client. The payload is the total number of pending items across all
 * cached lists, as decimal text.
 */
package com.renmenex.wear;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.google.android.gms.wearable.n;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.r;

final class MessageSendThread extends Thread
{
	String path;
	String itemCount;

	/**
	 * The count is taken here, on the constructing thread; e.g. lists with 2 and 3 pending items
	 * give "5".
	 */
	MessageSendThread(String pathToWatch)
	{
		path = pathToWatch;
		int count = 0;
		for (ShoppingList2 list : ListCache.getLists())
		{
			count += list.pendingItems.size();
		}
		itemCount = String.valueOf(count);
	}

	public final void run()
	{
		try
		{
			p getNodesResult = (p) r.c.a(DataSync.client).a();
			for (n node : getNodesResult.a())
			{
				r.b.a(DataSync.client, node.a(), path, itemCount.getBytes()).a();
			}
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
		}
	}
}
