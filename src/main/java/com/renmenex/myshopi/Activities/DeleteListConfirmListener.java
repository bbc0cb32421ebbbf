/*
 * Handles the OK button of the delete confirmation by finding the chosen list's position in the
 * activity's lists and passing it to editListView.a.
 */
package com.renmenex.myshopi.Activities;

import android.content.DialogInterface;

import com.renmenex.myshopi.locale.ShoppingList2;

final class DeleteListConfirmListener implements
		DialogInterface.OnClickListener {
	final ShoppingLists shoppingLists;
	final ShoppingList2 shoppingList;

	DeleteListConfirmListener(ShoppingLists shoppingLists, ShoppingList2 shoppingList) {
		this.shoppingLists = shoppingLists;
		this.shoppingList = shoppingList;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// indexOf gives -1 if the list is no longer in lists, for example after a full refresh
		// replaced that field.
		shoppingLists.editListView.a(shoppingLists.lists.indexOf(shoppingList));
	}
}
