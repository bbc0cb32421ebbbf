package com.renmenex.share.data;

import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.share.DataAccess.DA_Share;
import com.renmenex.share.model.ListShare;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The list shares of the device (table Shares), read once and kept in memory.
 */
public final class ListShareRepository {
  private static ArrayList<ListShare> shares;

  private static ArrayList<ListShare> load() {
    if (shares == null) {
      shares = DA_Share.getAll();
    }
    return shares;
  }

  public static synchronized ArrayList<ListShare> getAll() {
    return new ArrayList<ListShare>(load());
  }

  /** The shares of one list; none for a list never saved. */
  public static synchronized ArrayList<ListShare> getShares(ShoppingList2 list) {
    ArrayList<ListShare> result = new ArrayList<ListShare>();
    for (ListShare share : load()) {
      if (list.uuid != null && list.uuid.equals(share.listId)) {
        result.add(share);
      }
    }
    return result;
  }

  public static synchronized ListShare getShare(UUID uuid) {
    for (ListShare share : load()) {
      if (share.uuid.equals(uuid)) {
        return share;
      }
    }
    return null;
  }

  /** Reads the list's shares again from the database. */
  public static synchronized void loadShares(ShoppingList2 list) {
    for (ListShare share : getShares(list)) {
      load().remove(share);
    }
    for (ListShare share : DA_Share.getAll()) {
      if (share.listId.equals(list.uuid) && getShare(share.uuid) == null) {
        load().add(share);
      }
    }
  }

  public static synchronized void add(ListShare share) {
    if (!load().contains(share)) {
      load().add(share);
    }
  }

  public static synchronized void remove(ListShare share) {
    load().remove(share);
  }
}
