/*
 * Handles the OK button of the leave confirmation shown for lists the user does not own. It makes
 * the same call as the delete listener: it passes the list's index in lists to editListView.a.
 */
package com.renmenex.myshopi.Activities;

import android.content.DialogInterface;

import com.renmenex.myshopi.locale.ShoppingList2;

final class LeaveListConfirmListener implements DialogInterface.OnClickListener {
    final ShoppingLists shoppingLists;
    final ShoppingList2 shoppingList;

    LeaveListConfirmListener(ShoppingLists shoppingLists, ShoppingList2 shoppingList) {
        this.shoppingLists = shoppingLists;
        this.shoppingList = shoppingList;
    }

    public final void onClick(DialogInterface dialog, int which) {
        shoppingLists.editListView.a(shoppingLists.lists.indexOf(shoppingList));
    }
}
