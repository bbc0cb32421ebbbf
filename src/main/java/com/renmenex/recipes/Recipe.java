/*
 * A recipe with a title, url, optional image url and sortOrder. A static counter gives each new
 * recipe the next sortOrder, and recipes loaded with a higher value raise that counter. save gives
 * the recipe a uuid if it has none, puts it in RecipeCache, passes the upsert to DA_Recipes
 * through ThreadHelper and, on request, to SyncHandler. delete does the same with removal.
 * compareTo orders recipes by sortOrder.
 */
package com.renmenex.recipes;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.recipes.cache.RecipeCache;
import com.renmenex.recipes.dataAccess.DA_Recipes;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

public final class Recipe implements Comparable<Object>
{
  /**
   * Highest sortOrder handed out or seen so far.
   */
  private static int lastOrder = 0;

  public UUID uuid;
  public String title;
  public String url;
  public String imageUrl;
  public int sortOrder;

  public Recipe(final String title, final String url, final String imageUrl)
  {
    this.title = title;
    // An empty imageUrl is stored as null.
    this.imageUrl = StringUtils.isNotEmpty( imageUrl ) ? imageUrl : null;
    this.url = url;
    // If lastOrder is 7, the recipe gets 8 and lastOrder is raised to 8, so consecutive new
    // recipes get increasing values.
    this.sortOrder = ++Recipe.lastOrder;
  }

  public Recipe(final UUID uuid, final String title, final String url, final String imageUrl, final int sortOrder)
  {
    // The delegated constructor still increments lastOrder before the given sortOrder replaces its
    // value. For example, with lastOrder 5, loading a recipe with sortOrder 2 leaves lastOrder at
    // 6.
    this( title, url, imageUrl );
    this.uuid = uuid;
    this.sortOrder = sortOrder;
    if ( sortOrder > Recipe.lastOrder )
    {
      Recipe.lastOrder = sortOrder;
    }
  }

  public void save(boolean updateAzure)
  {
    // The uuid must be set before addRecipe, because the cache keys its map by uuid.
    if (this.uuid == null)
    {
      uuid = UUID.randomUUID();
    }
    RecipeCache.addRecipe(this);
    ThreadHelper.invokeStaticWithArg(DA_Recipes.class, "upsert", this);
    if (updateAzure) SyncHandler.handle(this);
  }

  public void delete(boolean updateAzure)
  {
    RecipeCache.removeRecipe(this);
    ThreadHelper.invokeStaticWithArg(DA_Recipes.class, "delete", this);
    if (updateAzure) SyncHandler.handle(this);
  }

  @Override
  public int compareTo(final Object another)
  {
    // Any argument that is not a Recipe throws ClassCastException.
    final Recipe anotherRecipe = (Recipe) another;
    return Integer.valueOf( this.sortOrder ).compareTo( Integer.valueOf( anotherRecipe.sortOrder ) );
  }
}
