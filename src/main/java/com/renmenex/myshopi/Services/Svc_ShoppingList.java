/*
 * Process-wide static store of received shopping lists, kept both in arrival order and indexed by
 * id. The synchronized methods lock Svc_ShoppingList.class, the same lock the sync listener holds
 * while it replaces the contents.
 */
package com.renmenex.myshopi.Services;

import com.renmenex.myshopi.BusinessObjects.ShoppingList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class Svc_ShoppingList {
    private static ArrayList<ShoppingList> shoppingLists = new ArrayList<>();
    private static HashMap<UUID, ShoppingList> shoppingListMap = new HashMap<UUID, ShoppingList>();

    public static ArrayList<ShoppingList> getShoppingLists() {
        // Returns the live list without locking, so callers see later clears and adds.
        return shoppingLists;
    }

    public static synchronized ShoppingList getShoppingList(UUID shoppingListID) {
        return shoppingListMap.get(shoppingListID);
    }

    public static synchronized void addShoppingList(ShoppingList plo) {

        // ShoppingList defines no equals, so contains compares identity: only re-adding the same
        // object is skipped, while the map entry for its id is always overwritten.
        if(!shoppingLists.contains(plo)) {
            shoppingLists.add(plo);
        }

        shoppingListMap.put(plo.id, plo);
    }

    public static synchronized void clear() {
        shoppingLists.clear();
        shoppingListMap.clear();
    }


}
