/*
 * Extracts ingredients, a title and an image URL from page markup by fixed markers. Ingredients
 * come from list items between the Ingrediënten heading and the next column div. A first pass
 * reads items with any attributes; a second pass, run only when the first found nothing, reads
 * bare <li> items.
 */
package com.renmenex.recipes.helpers;

import java.util.ArrayList;

public final class DutchRecipeParser extends HtmlParser {
	
	public static ArrayList<String> parseIngredients(String html) {
		String ingredients = "";
    	ArrayList<String> items = new ArrayList<String>();
    	String ingredient = " ";
    	int i = 0;

    	ingredients = substringBetween("<h3>Ingrediënten</h3>", "<div class=\"col-sm-8\">", html);

    	// Each round takes the first "<li" to "</li>" span and then deletes it from the working
    	// text, so the next round finds the following item; the loop ends when no span is left or
    	// after 50 rounds.
    	while (ingredient != null && !ingredient.equals("") && i != 50) {
			ingredient = substringBetween("<li", "</li>", ingredients);
			if (ingredient != null) {
				// The captured span starts just after "<li", so its tag is rebuilt and stripped:
				// "<li class=x>Salt</li>" gives " class=x>Salt", then "< class=x>Salt", then
				// "Salt".
				String item = stripTags("<" + ingredient);
				item = item.trim();
	        	if (!item.contains("<") && !item.contains(">"))
	        		items.add(item);
				
				// replace removes every identical copy, so duplicate items are consumed in a
				// single round.
				ingredients = ingredients.replace("<li" + ingredient, "");
				i++;
			}
		}
    	
    	ingredient = " ";
    		// The round count i carries over from the first pass, so both passes share the limit
    		// of 50.
    		if (items.size() == 0) {
    		while (ingredient != null && !ingredient.equals("") && i != 50) {
    			ingredient = substringBetween("<li>", "</li>", ingredients);
    			if (ingredient != null) {
    				String item = stripTags(ingredient);
    				item = item.trim();
    	        	if (!item.contains("<") && !item.contains(">") && !item.trim().equals(""))
    	        		items.add(item);
    				
    				ingredients = ingredients.replace("<li>" + ingredient, "");
    				i++;
    			}
    		}
    	}

    	// Reaching 50 rounds is treated like finding nothing, and both cases return null.
    	if (items.size() == 0 || i >= 50)
    		items = null;
		return items;
	}
	
	public static String parseTitle(String html) {
		String title = stripTags(substringBetween("<h1 id=\"recipe-name\" itemprop=\"name\">","</h1>", html));
		
		// stripTags turns a missing heading into "", which falls back to "Recept".
		if (title.trim().length() > 0)
			title = title.trim();
		else
			title = "Recept";
		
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
