/*
 * Extracts ingredients, a title and an image URL from page markup by fixed markers. Ingredients
 * are the hyphen-separated pieces between the Ingrédients and Préparation markers.
 */
package com.renmenex.recipes.helpers;

import java.util.ArrayList;

public final class FrenchRecipeParser extends HtmlParser {

	public static ArrayList<String> parseIngredients(String html) {
		String ingredients = "";
    	ArrayList<String> items = new ArrayList<String>();

    	ingredients = substringBetween("Ingrédients","Préparation", html);
    	
    	if (ingredients != null && ingredients.contains("-")) {
    		String[] l;
    		// Text before the first hyphen is dropped: " - 200 g farine - 3 œufs " splits into "",
    		// " 200 g farine " and " 3 œufs ", which trim to the two items.
    		ingredients = ingredients.substring(ingredients.indexOf("-"));
    		l = ingredients.split("-");
    		for (String s : l) {
        		s = stripTags(s);
        		s = s.trim();
	        	if (s.length() > 1 && !s.contains("<") && !s.contains(">"))
	        		items.add(s);
    		}
    	}
    	
    	// A count below 2 or above 45 is treated as no ingredient list and returns null.
    	if (items.size() < 2 || items.size() > 45)
    		items = null;
		return items;
	}
	
	public static String parseTitle(String html) {
		String title = stripTags(substringBetween("<h1>","</h1>", html));
		
		// A missing or blank <h1> falls back to "Recette".
		if (title.trim().length() > 0)
			title = title.trim();
		else
			title = "Recette";
		
		return title;
	}
	
	public static String parseImageUrl(String html) {
		String imageUrl = null;
		try {
			// If a marker is missing, the inner call returns null and trim throws; the exception
			// is swallowed and null is returned.
			imageUrl = substringBetween("src=\"", "\" ",substringBetween("<div class=\"conteneurIMG\">","</div>", html).trim());
		} catch (Exception e) {}
		
		return imageUrl;
	}
}
