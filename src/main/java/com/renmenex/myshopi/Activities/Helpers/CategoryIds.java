package com.renmenex.myshopi.Activities.Helpers;

import java.util.UUID;

/**
 * Ids of the synthetic categories that the list screen shows as headers rather than products.
 */
final class CategoryIds {
   /** Header row of the loyalty card of the list's shop. */
   static final UUID loyaltyCard = UUID.fromString("5a1c0c3e-9d2b-4f1e-8b7a-d3c0c95c3925");

   private CategoryIds() {
   }
}
