/*
 * Stars two recipes from the recipes' tiles on a tablet layout, then works the My recipes screen.
 * The list keeps the order the recipes were starred in, a tapped entry reopens its page with its
 * ingredients, and edit mode both reorders and deletes, each change checked against what
 * DA_Recipes has stored. Recipe pages come through RecipesTest's web view renderer, which fetches
 * each page from its server.
 */
package com.renmenex.recipes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.renmenex.myshopi.R;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.dataAccess.DA_Recipes;
import com.renmenex.testing.AppRun;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecipesTest.Renderer.class, qualifiers = "sw600dp") // a tablet: the recipes' tiles in a grid
public class StarredsTest {

  @Test
  public void keptRecipesReopenReorderAndGo() throws Exception {
    Activity recipes = RecipesTest.openRecipes();
    keep(recipes, RecipesTest.openRecipe(recipes, "Poisson", "Saumon", "Saumon grillé au citron"));
    keep(recipes, RecipesTest.openRecipe(recipes, "Viande", "Poulet", "Poulet rôti au thym"));

    AppRun.tapText(recipes, "My recipes");
    Starreds starreds = (Starreds) AppRun.follow();
    String shown = AppRun.texts(starreds.listView);
    // The salmon was starred first, so it must come before the chicken.
    assertTrue(shown, shown.indexOf("Saumon grillé au citron") >= 0 && shown.indexOf("Saumon") < shown.indexOf("Poulet"));

    // Reopened: the recipe's page, its ingredients read again.
    AppRun.tapText(starreds, "Poulet rôti au thym");
    WebView_Recipes site = (WebView_Recipes) AppRun.follow();
    RecipesTest.awaitIngredients(site);
    assertEquals("Poulet rôti au thym", site.recipeTitle);
    assertTrue(site.hasIngredients);
    shadowOf(site).clickMenuItem(android.R.id.home);
    AppRun.returnTo(starreds, site);

    // Edit mode: the chicken dragged to the top, kept in that order; then the salmon deleted.
    AppRun.longPressText(starreds, "Poulet rôti au thym", null);
    // Moves the chicken, row 1, above the salmon, row 0.
    AppRun.dragRow(starreds.editListView, 1, 0);
    AppRun.clickMenu(starreds, "OK");
    assertEquals("Poulet rôti au thym", stored().get(0).title);
    AppRun.longPressText(starreds, "Poulet rôti au thym", null);
    // After the drag the salmon is the second row, so child 1 is the one deleted.
    starreds.editListView.getChildAt(1).findViewById(R.id.imageView_Delete).performClick();
    AppRun.clickDialog("OK");
    AppRun.clickMenu(starreds, "OK");
    shown = AppRun.texts(starreds.listView);
    assertTrue(shown, shown.contains("Poulet rôti au thym") && !shown.contains("Saumon"));
    assertEquals(1, stored().size());
  }

  /** Stars the recipe shown, then goes up to the tiles. */
  private static void keep(Activity recipes, WebView_Recipes site) throws Exception {
    site.saveButton.performClick();
    shadowOf(site).clickMenuItem(android.R.id.home);
    // Goes back to the same tiles screen so that the next openRecipe can tap its tiles again.
    AppRun.returnTo(recipes, site);
  }

  /** The kept recipes as stored, once the writes are done. */
  private static ArrayList<Recipe> stored() throws Exception {
    // Gives the storing 300 ms before the recipes are read back from DA_Recipes.
    Thread.sleep(300);
    return DA_Recipes.getRecipes();
  }
}
