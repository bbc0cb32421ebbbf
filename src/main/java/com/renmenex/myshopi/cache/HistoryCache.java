/*
 * Counts how often each category is recorded, keeping the counts in a list and a map by id, both
 * loaded lazily from the history table. recordHistory raises or creates a count and persists it
 * through ThreadHelper, choosing insert or update by the checked flag. getTopHistories sorts the
 * shared list and returns at most 200 entries. Removal and clearing update both collections as
 * well as the table.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.dataAccess.DA_History;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Ordering;
import com.renmenex.promo.model.BankAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

public final class HistoryCache
{
  private static HashMap<UUID, Ordering> historiesById;
  private static ArrayList<Ordering> histories;

  public static ArrayList<Ordering> getTopHistories()
  {
    loadHistories();
    // Sorts the cached list itself in Ordering's natural order, then copies the first 200, e.g.
    // 350 entries give 200 and 12 give 12.
    Collections.sort(histories);
    ArrayList<Ordering> res = new ArrayList<Ordering>();
    for (int i = 0; i < 200 && histories.size() > i; ++i)
      res.add(histories.get(i));
    return res;
  }


  public static void recordHistory(Category2 cat)
  {
    // An exact class comparison, so BankAccount instances are skipped while its subclasses would
    // still be recorded.
    if(cat.getClass()==BankAccount.class) return;

    // Charger la liste de l'history à partir de la table si besoin.
    loadHistories();
    Ordering ordering;

    // On vérifie si l'index se trouve dans la liste des index déjà enregistrés.
    if (historiesById.containsKey(cat.id))
    {
      ordering = historiesById.get(cat.id);
      // order is the count, e.g. a third record raises it from 2 to 3.
      ordering.order++;
    }
    else
    {
      ordering = new Ordering(cat.id, 1);
      histories.add(ordering);
      historiesById.put(cat.id, ordering);
    }

    // On insère l'history s'il n'est pas encore sauvegardé, sinon on le met à jour.
    if (!ordering.checked)
    {
      // checked set here marks the row as inserted, so only the first record of an id inserts and
      // later ones update.
      ordering.checked = true;
      ThreadHelper.invokeStaticWithArg(DA_History.class, "insert", ordering);
    }
    else
    {
      ThreadHelper.invokeStaticWithArg(DA_History.class, "update", ordering);
    }

  }
  
  public static void loadHistories()
  {
    if(histories == null)
    {
      histories = DA_History.getHistories();
      historiesById = new HashMap<UUID, Ordering>();
      for(Ordering ordering : histories)
        historiesById.put(ordering.id, ordering);
    }
  }

  public static void removeHistory(Category2 product)
  {
    loadHistories();
    // The delete receives the category itself; every list entry with its id is dropped, walking
    // backward so removal by index skips nothing.
    ThreadHelper.invokeStaticWithArg(DA_History.class, "delete", product);
    for (int i = histories.size() - 1; i >= 0; --i)
    {
      if(histories.get(i).id.equals(product.id)) histories.remove(i);
    }
    historiesById.remove(product.id);
  }

  public static void clearHistory()
  {
    loadHistories();
    // Loading first makes sure both collections exist and stay non-null after clearing, so no
    // later lazy load brings rows back from the table.
    ThreadHelper.invokeStatic(DA_History.class, "deleteAll");
    histories.clear();
    historiesById.clear();
  }

}
