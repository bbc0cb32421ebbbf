package com.renmenex.myshopi.cache;

import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.dataAccess.DA_List;
import com.renmenex.myshopi.dataAccess.DA_ListItems;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;
import java.util.UUID;

public final class ListCache
{
  private static ArrayList<ShoppingList2> lists;

  /**
   * Linear search by uuid; returns null if no list matches.
   */
  public static ShoppingList2 getList(UUID id)
  {
    loadLists();
    for (ShoppingList2 list : lists)
      if (list.uuid.equals(id))
        return list;
    return null;
  }

  public static ArrayList<ShoppingList2> getLists()
  {
    loadLists();
    return lists;
  }

  /**
   * Lists without a retailer are skipped. A match needs the list's retailer uuid to equal the
   * retailer's guid.
   */
  public static ArrayList<ShoppingList2> getListsForLeaflet(Retailer info)
  {
    loadLists();
    ArrayList<ShoppingList2> result = new ArrayList<>();
    for (ShoppingList2 list : lists)
      if (list.retailer != null && list.retailer.uuid.equals(info.guid))
        result.add(list);

    return result;
  }

  public static void loadLists()
  {
    if (lists == null)
    {
      // Charge les shopping listes de base.
      // Les produits de chaque listes seront ajoutés dans une seconde étape.
      lists = DA_List.getLists();

      // Charge les produits de toutes les listes.
      DA_ListItems.loadListItems();
    }
  }
}
