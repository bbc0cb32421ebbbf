/*
 * Caches category prices read from DA_CategoryPrice, loading them when any public method first
 * runs. savedById holds only the stored prices, while byId also holds the empty prices that get
 * creates for unknown ids. add and remove keep the list and savedById in step, and isSaved tells
 * stored prices apart from placeholders.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.myshopi.dataAccess.DA_CategoryPrice;
import com.renmenex.myshopi.locale.CategoryPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class CategoryPriceCache {
  private static ArrayList<CategoryPrice> prices;
  private static HashMap<UUID, CategoryPrice> savedById;
  private static HashMap<UUID, CategoryPrice> byId;

  /*
   * Returns the price of the category, creating an empty one if there is none yet
   */
  public static CategoryPrice get(UUID id) {
    load();
    CategoryPrice price = byId.get(id);
    if (price == null) {
      // A category without a stored price gets an empty one, which later calls return again
      // through byId.
      price = new CategoryPrice(id);
      byId.put(id, price);
    }
    return price;
  }

  public static ArrayList<CategoryPrice> getAll() {
    load();
    return prices;
  }

  public static void add(CategoryPrice price) {
    load();
    if (!savedById.containsKey(price.categoryId)) {
      savedById.put(price.categoryId, price);
      prices.add(price);
    }
  }

  public static void resetPrices() {
    load();
    // Every price in byId is reset, whether saved or a placeholder, to 0 with type -1; none of
    // them is removed from the maps.
    for (CategoryPrice price : byId.values()) {
      price.price = 0.0F;
      price.priceType = -1;
    }
  }

  public static void remove(CategoryPrice price) {
    load();
    prices.remove(price);
    savedById.remove(price.categoryId);
    byId.remove(price.categoryId);
  }

  public static boolean isSaved(UUID id) {
    load();
    return savedById.containsKey(id);
  }

  public static void load() {
    if (prices == null || savedById == null) {
      prices = DA_CategoryPrice.getCategoryPrices();
      savedById = new HashMap<>();
      byId = new HashMap<>();
      for (CategoryPrice price : prices) {
        savedById.put(price.categoryId, price);
        byId.put(price.categoryId, price);
      }
    }
  }
}
