package com.renmenex.myshopi.Activities.Helpers;

import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;

import java.util.ArrayList;

public final class MenuListHelper {
    
    /**
     * inserts the given categories after their top-level category among the root categories,
     * then drops the top-level categories
     */
    public static ArrayList<Category2> buildVisibleList(ArrayList<Category2> lastUsedCategories) {
        ArrayList<Category2> visibleListItems = new ArrayList<Category2>();

        // build menu with root categories
        visibleListItems.addAll(CategoryCache.getRoot().getChildren());

        // add latest added categories to list in order
        for (Category2 c : lastUsedCategories) {
            // insert categories next to their top ancestor
            int position = visibleListItems.indexOf(c.getTopAncestor());
            // If the ancestor is not among the roots, indexOf gives -1 and the item goes to the
            // front. Each item is inserted directly after its ancestor, so items sharing one come
            // out reversed: input [x, y] under T gives T, y, x.
            visibleListItems.add(position + 1, c);
        }

        // clean list removing top-level categories
        for (int i = visibleListItems.size() - 1; i >= 0; i--) {
            // Walking backwards keeps the remaining indexes valid while removing.
            if (visibleListItems.get(i).isTopLevel()) {
                visibleListItems.remove(i);
            }
        }
        return visibleListItems;
    }
}
