/*
 * Holds the recipes from DA_Recipes as a list plus a uuid map, loaded lazily by every public
 * method. addRecipe and removeRecipe change both structures so they stay in step. Lookup by uuid
 * uses the map, and url search scans the list.
 */
package com.renmenex.recipes.cache;

import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.dataAccess.DA_Recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class RecipeCache
{

  private static ArrayList<Recipe> recipes;
  private static HashMap<UUID, Recipe> recipesById;

  public static Recipe getRecipe(final UUID uuid)
  {
    RecipeCache.loadRecipes();
    return RecipeCache.recipesById.get(uuid);
  }

  public static ArrayList<Recipe> getRecipes()
  {
    RecipeCache.loadRecipes();
    return RecipeCache.recipes;
  }

  public static void addRecipe(Recipe parRecipe)
  {
    RecipeCache.loadRecipes();
    // Recipe does not override equals, so contains checks identity. A different object with the
    // same uuid is appended to the list, while its map entry replaces the old one.
    if (!recipes.contains(parRecipe)) recipes.add(parRecipe);
    recipesById.put(parRecipe.uuid, parRecipe);
  }

  public static void removeRecipe(Recipe parRecipe)
  {
    RecipeCache.loadRecipes();
    // The list removes by identity and the map removes by uuid.
    recipes.remove(parRecipe);
    recipesById.remove(parRecipe.uuid);
  }

  public static boolean hasRecipeWithUrl(String url)
  {
    RecipeCache.loadRecipes();
    for(Recipe recipe : RecipeCache.recipes)
    {
      // url must not be null. A recipe with a null url never matches.
      if(url.equals(recipe.url))
        return true;
    }
    return false;
  }

  private static void loadRecipes()
  {
    // If either structure is null, both are rebuilt from DA_Recipes.
    if ( (RecipeCache.recipes == null) || (RecipeCache.recipesById == null) )
    {
      RecipeCache.recipes = DA_Recipes.getRecipes();
      RecipeCache.recipesById = new HashMap<UUID, Recipe>();
      for ( final Recipe Recipe : RecipeCache.recipes )
      {
        // Recipes that share a uuid keep only the last one in the map, and a null uuid is stored
        // under the null key.
        RecipeCache.recipesById.put( Recipe.uuid, Recipe );
      }
    }
  }
}
