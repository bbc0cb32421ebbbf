/*
 * Keeps the favorite retailer ids. The list is loaded lazily from a '|'-separated string
 * parameter, and the whole list is written back after each change. Every public method first calls
 * loadFavorites, which fills the static list once under the lock, and later calls reuse that list.
 * Adding a favorite also records an analytics event. Every save raises the flag saying the
 * notification registration must be updated.
 */
package com.renmenex.leaflets.cache;

import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.StringUtils;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import java.util.ArrayList;
import java.util.UUID;

public final class FavoriteRetailerStore
{
	private static Object lock = new Object();

	/**
	 * Null until the first load. After that it is the single in-memory list that getFavoriteIds
	 * returns, so callers get the live list rather than a copy.
	 */
	private static ArrayList<UUID> favoriteIds;
	
	public static ArrayList<UUID> getFavoriteIds()
	{
		loadFavorites();
		
		return favoriteIds;		
	}
	
	public static void setFavorite(Retailer retailer, boolean active)
	{
		loadFavorites();
		
		// The contains checks keep ids unique, so a call that repeats the current state neither
		// saves nor tracks again.
		if (active && !favoriteIds.contains(retailer.guid))
		{
			favoriteIds.add(retailer.guid);			
			
			saveFavorites();
			
			Analytics2.track(AnalyticsCategory2.Favorite, AnalyticsAction2.Subscribe_LeafletRetailer_Leaflet_Notification, Analytics2.getRetailerLabel(retailer));
		}
		
		if (!active && favoriteIds.contains(retailer.guid))
		{
			favoriteIds.remove(retailer.guid);			
			
			saveFavorites();
		}		
	}
	
	public static boolean isFavorite(Retailer retailer)
	{
		loadFavorites();
		
		return favoriteIds.contains(retailer.guid);		
	}
	
	private static void loadFavorites()
	{
		synchronized (lock)
        {			
			if (favoriteIds == null)
			{
				favoriteIds = new ArrayList<UUID>();
				
				String favoritesStr = Parameters.getString(ParameterKey.NOTIFICATION_FAVORITES_RETAILERS);
				if (StringUtils.isNotEmpty(favoritesStr))
				{
					// The pipe is escaped because split takes a regular expression; pieces that
					// are not GUIDs are skipped.
					String[] split = favoritesStr.split("\\|");
					for (String str: split)
					{
						if (StringUtils.isGuid(str))
							favoriteIds.add(UUID.fromString(str));						
					}
				}
			}
        }
	}
	
	// Stored as retailer ids separated by '|'
	private static void saveFavorites()
	{
		String favoriteFavorites = "";
		
		for (UUID favorite : favoriteIds)
		{
			favoriteFavorites += favorite.toString();
			
			// Because ids are unique, indexOf gives each id its own position, so only the last id
			// gets no separator; two ids a and b give "a|b".
			if (favoriteIds.indexOf(favorite) != favoriteIds.size() - 1)
				favoriteFavorites += "|";
		}
		
		Parameters.setString(ParameterKey.NOTIFICATION_FAVORITES_RETAILERS, favoriteFavorites);		
		Parameters.setBoolean(ParameterKey.NOTIFICATION_HAVE_TO_UPDATE_REGISTRATION, true);
	}
}
