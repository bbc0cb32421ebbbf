/*
 * Caches category extensions read from DA_CategoryExtension, loading them lazily when any public
 * method first runs. It keeps two maps: savedById holds only the extensions in the stored list,
 * while byId also holds empty extensions that get creates on demand, so isSaved can tell stored
 * ones from placeholders. clearLoaded empties byId, and load does not refill it while the list
 * exists, so after that call get hands out fresh empty extensions even for saved ids.
 */
package com.renmenex.myshopi.cache;

import com.renmenex.myshopi.dataAccess.DA_CategoryExtension;
import com.renmenex.myshopi.locale.CategoryExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class CategoryExtensionCache {
  private static ArrayList<CategoryExtension> extensions;
  private static HashMap<UUID, CategoryExtension> savedById;
  private static HashMap<UUID, CategoryExtension> byId;

  /*
   * Returns the extension of the category, creating an empty one if there is none yet
   */
  public static CategoryExtension get(UUID id) {
    load();
    CategoryExtension extension = byId.get(id);
    if (extension == null) {
      // An id with no extension gets a new empty one that is kept only in byId, so repeated calls
      // return the same object while isSaved stays false until add registers it.
      extension = new CategoryExtension(id);
      byId.put(id, extension);
    }
    return extension;
  }

  public static ArrayList<CategoryExtension> getAll() {
    load();
    return extensions;
  }

  public static void add(CategoryExtension extension) {
    load();
    if (!savedById.containsKey(extension.categoryId)) {
      savedById.put(extension.categoryId, extension);
      extensions.add(extension);
    }
  }

  public static void clearLoaded() {
    load();
    byId.clear();
  }

  public static void remove(CategoryExtension extension) {
    load();
    extensions.remove(extension);
    savedById.remove(extension.categoryId);
    byId.remove(extension.categoryId);
  }

  public static boolean isSaved(UUID id) {
    load();
    return savedById.containsKey(id);
  }

  public static void load() {
    if (extensions == null || savedById == null) {
      extensions = DA_CategoryExtension.getCategoryExtensions();
      savedById = new HashMap<>();
      byId = new HashMap<>();
      for (CategoryExtension extension : extensions) {
        savedById.put(extension.categoryId, extension);
        byId.put(extension.categoryId, extension);
      }
    }
  }
}
