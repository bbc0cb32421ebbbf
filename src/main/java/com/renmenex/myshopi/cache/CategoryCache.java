package com.renmenex.myshopi.cache;

import com.renmenex.myshopi.dataAccess.DA_Category;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.promo.model.Promo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Lazily loaded static index of categories. The list and the id map must always hold the same
 * categories.
 */
public final class CategoryCache {
  private static Category2 root;
  private static ArrayList<Category2> categories;
  private static HashMap<UUID, Category2> byId;

  public static Category2 getCategory(UUID id) {
    load();
    // Returns null for an unknown id.
    return byId.get(id);
  }

  public static ArrayList<Category2> getCategories() {
    load();
    // Returns the live list, so changes made by callers change the cache.
    return categories;
  }

  public static void remove(Category2 category) {
    load();
    byId.remove(category.id);
    categories.remove(category);
  }

  public static Category2 getRoot() {
    // The root is kept once found. If ROOT_ID is absent, it stays null and is looked up again on
    // each call.
    if (root == null) {
      load();
      root = getCategory(Category2.ROOT_ID);
    }
    return root;
  }

  public static void add(Category2 category) {
    load();
    if (!byId.containsKey(category.id)) {
      byId.put(category.id, category);
      categories.add(category);
    }
  }

  public static void load() {
    // Everything is rebuilt if either collection is null. Extensions are loaded first.
    if (categories == null || byId == null) {
      CategoryExtensionCache.load();
      categories = DA_Category.getCategories();
      byId = new HashMap<>();
      // Every id is mapped before any linking, because attachPromo finds parents through byId.
      for (Category2 category : categories) {
        byId.put(category.id, category);
      }
      // indexed loop: attaching promotions may append group categories to the list
      for (int i = 0; i < categories.size(); i++) {
        Category2 category = categories.get(i);
        if (category.isPromoCategory()) {
          attachPromo(category);
        }
        else if (category.getParent() != null && !category.getParent().getChildren().contains(category)) {
          category.getParent().getChildren().add(category);
        }
      }
    }
  }

  /*
   * Links a promotion category to its parent, creating the promotion's group category if needed
   */
  public static void attachPromo(Category2 category) {
    // Does nothing until load() has built the id map.
    if (byId != null) {
      Promo promotion = ((BankAccount) category).getPromo();
      // An expired promotion is linked to no parent.
      if (!promotion.isExpired()) {
        Category2 parent;
        // A grouped promotion hangs under its parentId. If that category does not exist, a group
        // category is built from the promotion's parent fields under the root, marked locked,
        // and registered in the map, the list and the root's children.
        if (promotion.parentName != null && promotion.parentImage != null) {
          parent = byId.get(category.parentId);
          if (parent == null) {
            parent = new Category2(promotion.parentGuid, promotion.parentName, promotion.parentName,
                promotion.parentImage, Category2.ROOT_ID, null,
                new String[]{promotion.parentName}, 0, true, null, false, true, null);
            parent.locked = true;
            byId.put(parent.id, parent);
            if (!categories.contains(parent)) {
              categories.add(parent);
            }
            if (!parent.getParent().getChildren().contains(parent)) {
              parent.getParent().getChildren().add(parent);
            }
          }
        }
        else {
          // An ungrouped promotion uses its own parent.
          parent = category.getParent();
        }
        if (!parent.getChildren().contains(category)) {
          parent.getChildren().add(category);
        }
      }
    }
  }
}
