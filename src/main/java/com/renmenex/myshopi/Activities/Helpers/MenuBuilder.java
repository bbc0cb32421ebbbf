package com.renmenex.myshopi.Activities.Helpers;

import android.content.Context;

import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListItemLookup;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public final class MenuBuilder {
    /**
     * Fixed id that marks the synthetic checked-products category built below.
     */
    public static final UUID CHECKED_PRODUCTS_ID = UUID.fromString("12534566-7777-e785-9444-d3c0c95c3925");

    /**
     * groups the given items under their top-level categories, ordered by the current list,
     * and appends a checked products entry when there are checked products
     */
    public static ArrayList<ListItem2> buildMenu(ArrayList<ListItem2> lastUsed,
                                                 Context safeContext) {
        ArrayList<Category2> rootCategories = new ArrayList<Category2>();
        rootCategories.addAll(CategoryCache.getRoot().getChildren());
        // Root categories follow the item order of the current list.
        BaseActivity.currentList.sortByItemOrder(rootCategories);
        ArrayList<ListItem2> listItems = new ArrayList<ListItem2>();
        for (Category2 c : rootCategories) {
            ListItem2 li = new ListItem2(c);
            listItems.add(li);
        }
        ArrayList<ListItem2> sortedList = new ArrayList<ListItem2>();

        // add latest added nodes to list in order
        sortedList.addAll(lastUsed);
        // Sorts a copy, so the caller's lastUsed order is left untouched.
        Collections.sort(sortedList);

        for (ListItem2 li : sortedList) {
            // insert after the entry of its top-level category
            int index = listItems.indexOf(ListItemLookup.findListItemIn(li.category.getTopAncestor(), listItems));
            // Insertion right after the header reverses items under the same header: sorted [a, b]
            // under T gives T, b, a. If the found item is not in the list, indexOf gives -1 and
            // the item goes to the front.
            listItems.add(index + 1, li);
        }

        // clean list to remove blank nodes (toplevel nodes without childs)
        for (int i = listItems.size() - 1; i > 0; i--) {
            boolean isTopLevelNode = listItems.get(i).category.isTopLevel();
            boolean previousIsTopLevelNodeToo = listItems.get(i - 1).category.isTopLevel();

            if (isTopLevelNode & previousIsTopLevelNodeToo) {
                listItems.remove(i - 1);
            }
        }

        // check if list ends with a TopLevel Entry to remove it (no products after); an empty
        // catalogue with no items leaves nothing to check
        if (!listItems.isEmpty() && listItems.get(listItems.size() - 1).category.isTopLevel()) {
            listItems.remove(listItems.size() - 1);
        }

        // The checked-products entry always goes last, and only when at least one product is
        // checked.
        if(BaseActivity.currentList.completedItems.size() > 0) {
            // build a child to show checked products
            Category2 circle = new Category2(
                    MenuBuilder.CHECKED_PRODUCTS_ID,
                    safeContext.getResources().getString(R.string.checkedProducts),
                    null, null, UUID.randomUUID(), null, null, 0, false, null, false, false, null);
            listItems.add(new ListItem2(circle));
        }
        return listItems;
    }

    /**
     * groups the given items under their top-level categories, ordered by the given list,
     * without the top-level entries; sorts the given items in place
     */
    public static ArrayList<ListItem2> buildMenu(ArrayList<ListItem2> recentlyUsedList,
                                                 ShoppingList2 currentList) {
        ArrayList<Category2> list1 = new ArrayList<Category2>();
        list1.addAll(CategoryCache.getRoot().getChildren());
        currentList.sortByItemOrder(list1);
        ArrayList<ListItem2> list = new ArrayList<ListItem2>();
        for (Category2 c : list1) {
            ListItem2 li = new ListItem2(c);
            list.add(li);
        }

        // Sorts the caller's list in place.
        Collections.sort(recentlyUsedList);
        for (ListItem2 li : recentlyUsedList) {
            // insert after the entry of its top-level category
            int index = list.indexOf(ListItemLookup.findListItemIn(li.category.getTopAncestor(), list));
            list.add(index + 1, li);
        }

        // clean list to remove the top-level nodes
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).category.isTopLevel()) {
                list.remove(i);
            }
        }

        return list;
    }
}
