package com.renmenex.settings.Activities;

import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.locale.ListMeta;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.UUID;

/**
 * SelectList for a leaflet: with extraRecommendedRetailerID, a new list is made at once for that
 * retailer instead of going through list creation.
 */
public class SelectList2 extends SelectList {

  @Override
  protected void createList() {
    String retailerId = getIntent().getStringExtra("extraRecommendedRetailerID");
    ListMeta retailer = retailerId != null ? LeafletRetailerCache.getRetailer(UUID.fromString(retailerId)) : null;
    if (retailer == null) {
      super.createList();
      return;
    }
    ShoppingList2 list = new ShoppingList2(retailer.label, retailer);
    list.save(true, true);
    returnList(list);
  }
}
