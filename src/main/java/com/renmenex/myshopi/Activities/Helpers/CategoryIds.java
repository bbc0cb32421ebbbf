package com.renmenex.myshopi.Activities.Helpers;

import java.util.UUID;

/**
 * Ids of the synthetic categories that the list screen shows as headers rather than products.
 */
final class CategoryIds {
   /** Header row of the checked products, the entry MenuBuilder appends. */
   static final UUID loyaltyCard = MenuBuilder.CHECKED_PRODUCTS_ID;

   private CategoryIds() {
   }
}
