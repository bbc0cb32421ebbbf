/*
 * Finds shopping-list items that refer to a given category, matching by object identity rather
 * than equals. The single lookups search pending items before completed ones, either in the
 * current list or in a supplied one. The plural forms collect every match, from one list or from
 * all lists cached by ListCache. The two methods that read shared state log any exception and
 * return null or whatever was collected so far.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;

public final class ListItemLookup
{

  public static ListItem2 findListItem(Category2 category)
  {
    ListItem2 result = null;
    try
    {
      // A pending match wins over a completed one for the same category.
      for (ListItem2 li : BaseActivity.currentList.pendingItems)
        if (li.category == category)
          return li;

      for (ListItem2 li : BaseActivity.currentList.completedItems)
        if (li.category == category)
          return li;
    }
    catch (Exception e)
    {
      AppLogger.logException(e);
    }

    return result;
  }

  public static ListItem2 findListItemIn(Category2 category, ArrayList<ListItem2> items)
  {
    ListItem2 result = null;

    // Only the first match is returned; null when there is none or the list is empty.
    for (ListItem2 li : items)
      if (li.category == category)
      {
        result = li;
        break;
      }

    return result;
  }

  public static ArrayList<ListItem2> findListItemsIn(Category2 category, ShoppingList2 list)
  {
    ArrayList<ListItem2> result = new ArrayList<>();
    for (ListItem2 li : list.pendingItems)
      if (li.category == category)
        result.add(li);

    for (ListItem2 li : list.completedItems)
      if (li.category == category)
        result.add(li);

    return result;
  }

  public static ArrayList<ListItem2> findAllListItems(Category2 category)
  {
    ArrayList<ListItem2> result = new ArrayList<>();
    try
    {
      for (ShoppingList2 list : ListCache.getLists())
        result.addAll(findListItemsIn(category, list));
    }
    catch (Exception e)
    {
      AppLogger.logException(e);
    }

    return result;
  }
}
