/*
 * Pairs a display label with a suggestion-type value, both public fields set once by the
 * constructor.
 */
package com.renmenex.storelocator.model;

import com.renmenex.storelocator.retailers.ShopInfoSuggestionType;

public final class StoreGroup {

  public String label;
  public ShopInfoSuggestionType content;

  public StoreGroup(String label, ShopInfoSuggestionType content) {
    this.label = label;
    this.content = content;
  }


}
