/*
 * Feeds each site's parser hand-made markup and checks what it reads. A recipe gives its
 * ingredients, title and image address; where there is no recipe, the ingredients are null and the
 * title falls back to a default.
 */
package com.renmenex.recipes.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import org.junit.Test;

/** The sites' parsers on page markup as the HtmlGetter bridge hands it over ('<body>' + the html element's inner markup). */
public class RecipeParsersTest {

  /**
   * The timeout fails the test instead of letting it hang if a parser runs past ten seconds on
   * this markup.
   */
  @Test(timeout = 10000)
  public void readsTheRecipeOfEachSite() {
    String epicurious = "<body><head><title>Grilled Salmon Recipe | Epicurious.com</title>"
        + "<meta property=\"og:title\" content=\"Grilled &quot;Easy&quot; Salmon at Epicurious.com\">"
        + "<meta property=\"og:image\" content=\"http://img.example/salmon.jpg\"></head>"
        + "<body><h2>Ingredients</h2><ul><li class=\"ingredient\">4 salmon fillets</li>"
        + "<li class=\"ingredient\">2 lemons</li></ul><h3>Lemon butter</h3><ul><li class=\"ingredient\">2 lemons</li></ul>"
        + "<h2>Preparation</h2><p>Grill.</p></body></body>";
    // Ingredients come from every li of class ingredient, so the second section's 2 lemons is kept
    // as a repeat.
    assertEquals(Arrays.asList("4 salmon fillets", "2 lemons", "2 lemons"), EpicuriousParser.parseIngredients(epicurious));
    // Read from og:title with the &quot; entities and the trailing at Epicurious.com dropped:
    // Grilled &quot;Easy&quot; Salmon at Epicurious.com gives Grilled Easy Salmon.
    assertEquals("Grilled Easy Salmon", EpicuriousParser.parseTitle(epicurious));
    assertEquals("http://img.example/salmon.jpg", EpicuriousParser.parseImageUrl(epicurious));

    String vtm = "<body><h1 id=\"recipe-name\" itemprop=\"name\">Zalm met <b>prei</b></h1><h3>Ingrediënten</h3><ul>"
        + "<li itemprop=\"ingredients\">4 zalmfilets</li><li itemprop=\"ingredients\"><a href=\"#\">prei</a></li></ul>"
        + "<div class=\"col-sm-8\"><ul><li>not an ingredient</li></ul></div></body>";
    // Only li items marked itemprop ingredients count, with their links reduced to text; the list
    // inside the col-sm-8 div is left out.
    assertEquals(Arrays.asList("4 zalmfilets", "prei"), DutchRecipeParser.parseIngredients(vtm));
    // The b tag inside the h1 is stripped, leaving its text.
    assertEquals("Zalm met prei", DutchRecipeParser.parseTitle(vtm));
  }

  @Test
  public void aPageWithoutARecipeGivesNoIngredients() {
    // A search result page, and a recipe with a single ingredient, count as no recipe.
    String results = "<body><h1>Saumon</h1><ul><li><a href=\"/recettes/recette_1.aspx\">Saumon - citron</a></li></ul></body>";
    assertNull(FrenchRecipeParser.parseIngredients(results));
    assertEquals("Saumon", FrenchRecipeParser.parseTitle(results));
    assertNull(FrenchRecipeParser.parseIngredients("<body>Ingrédients : - 1 oeuf<br/> Préparation</body>"));
    // With no title in the markup the French parser falls back to Recette, and the Dutch one to
    // Recept below.
    assertEquals("Recette", FrenchRecipeParser.parseTitle("<body></body>"));
    assertNull(EpicuriousParser.parseIngredients(
        "<body>Ingredients<li class=\"ingredient\">1 egg</li>Preparation</body>"));
    assertNull(DutchRecipeParser.parseIngredients("<body><h2>Zalm</h2><ul><li>zalm</li></ul></body>"));
    assertEquals("Recept", DutchRecipeParser.parseTitle("<body></body>"));
  }
}
