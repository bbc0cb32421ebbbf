/*
 * Holds the user's favorite placements in memory as a list plus a map by UUID, both loaded from
 * the database on first access. Adding or removing a favorite changes both collections, queues the
 * matching insert or delete through ThreadHelper, and can pass the placement to the sync handler.
 * getFavorites hands out the live list itself.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.dataAccess.DA_Favorite;
import com.renmenex.myshopi.locale.Placement;
import com.renmenex.sync.engine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class FavoriteCache
{
  private static ArrayList<Placement>      favorites;
  private static HashMap<UUID, Placement>  favoritesById;

  public static Placement getFavorite(UUID cuid)
  {
    loadFavorites();
    return favoritesById.get(cuid);
  }

  public static ArrayList<Placement> getFavorites()
  {
    loadFavorites();
    return favorites;
  }

  public static void setFavorite(UUID cuid, boolean state, boolean notify)
  {
    loadFavorites();
    
    Placement fav = favoritesById.get(cuid);
    // Storage changes only when the state changes. Setting true on an existing favorite still
    // notifies sync, while setting false on an absent one returns early.
    if (fav == null && state)
    {
      fav = new Placement(cuid);
      favoritesById.put(cuid, fav);
      favorites.add(fav);
      ThreadHelper.invokeStaticWithArg(DA_Favorite.class, "insert", fav);
    }
    else if (fav != null && !state)
    {
      favorites.remove(fav);
      favoritesById.remove(cuid);
      ThreadHelper.invokeStaticWithArg(DA_Favorite.class, "delete", fav);
    }
    if (fav == null)
      return;

    if (notify)
      SyncHandler.handle(fav);
  }

  public static void removeAllFavorites(boolean notify)
  {
    loadFavorites();
    // Walks from the end; each entry gets its own delete and, optionally, its own sync
    // notification.
    for (int i = favorites.size() - 1; i >= 0; --i)
    {
      Placement fav = favorites.get(i);
      ThreadHelper.invokeStaticWithArg(DA_Favorite.class, "delete", fav);
      favorites.remove(fav);
      favoritesById.remove(fav.leafletId);
      if (notify)
        SyncHandler.handle(fav);
    }
  }

  public static void loadFavorites()
  {
    // The map is filled with the same objects as the list, keyed by leafletId, so both always
    // refer to one instance per favorite.
    if (favorites == null)
    {
      favorites = DA_Favorite.getFavorites();
      favoritesById = new HashMap<UUID, Placement>();
      for (Placement fav : favorites)
        favoritesById.put(fav.leafletId, fav);
    }
  }
}
