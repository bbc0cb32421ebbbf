/*
 * Keeps the EAN products read from DA_CategoryEAN, loaded on first use. findByEan scans the list
 * in order and compares product codes, and add skips a product the list already contains by
 * equals.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.myshopi.dataAccess.DA_CategoryEAN;
import com.renmenex.myshopi.locale.CategoryEan;

import java.util.ArrayList;
import java.util.Iterator;

public final class EanCache {
  /**
   * Null until load() reads DA_CategoryEAN on first use.
   */
  private static ArrayList<CategoryEan> products;

  public static CategoryEan findByEan(String ean) {
    load();
    Iterator<CategoryEan> iterator = products.iterator();
    while (iterator.hasNext()) {
      CategoryEan product = iterator.next();
      // The first product in list order whose code matches wins; if none matches, the method
      // returns null.
      if (product.productCode.equals(ean)) {
        return product;
      }
    }
    return null;
  }

  private static void load() {
    if (products == null) {
      products = DA_CategoryEAN.getCategoryEANs();
    }
  }

  public static void add(CategoryEan product) {
    load();
    if (!products.contains(product)) {
      products.add(product);
    }
  }

  public static void remove(CategoryEan product) {
    load();
    products.remove(product);
  }
}
