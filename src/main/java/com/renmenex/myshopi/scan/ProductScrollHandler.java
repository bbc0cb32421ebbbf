package com.renmenex.myshopi.scan;

import android.os.Handler;
import android.os.Message;

import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.locale.ListItem2;

/**
 * Refreshes the active shopping list and scrolls to one item. It needs
 * ShoppingListFragment.activeInstance to be set.
 */
final class ProductScrollHandler extends Handler {
  ListItem2 item;

  public ProductScrollHandler(ListItem2 item) {
    this.item = item;
  }

  @Override
  public final void handleMessage(Message msg) {
    ShoppingListFragment.activeInstance.refreshList();
    if (item != null) {
      // go to the position of the item
      int position = Math.max(0, ShoppingListFragment.activeInstance.listAdapter.indexOfItem(item) - 1);
      // The row selected is one before the item's position, e.g. indexOfItem 5 selects row 4; an
      // item at the top selects row 0.
      ShoppingListFragment.activeInstance.listView.setSelection(position);
    }
  }
}
