package com.renmenex.recipes.helpers;

import java.util.ArrayList;

public final class EpicuriousParser extends HtmlParser {

	public static ArrayList<String> parseIngredients(String html) {
		String ingredients = "";
    	ArrayList<String> items = new ArrayList<String>();

    	// The markers match the page markup as the HtmlGetter bridge hands it over.
    	ingredients = substringBetween("Ingredients", "Preparation", html);
    	
    	String ingredient = "start";
		while (ingredient != null) {
			ingredient = substringBetween("<li class=\"ingredient\">","</li>", ingredients);
			if (ingredient == null) 
				break;
			else {
				// Drops the text up to the end of this item so the next search finds the following
				// item's marker.
				int i = ingredients.indexOf("<li class=\"ingredient\">") + "<li class=\"ingredient\">".length() + ingredient.length();
				ingredients = ingredients.substring(i);
				items.add(ingredient.toString());
			}
		}
    	
    	// Fewer than 2 or more than 45 items counts as a failed parse and returns null.
    	if (items.size() < 2 || items.size() > 45)
    		items = null;
		return items;
	}
	
	public static String parseTitle(String html) {
		String title = substringBetween("<meta property=\"og:title\" content=\"", "at Epicurious.com\"", html);
		
		// A missing title falls back to "Recipe".
		if (title != null)
			title = title.replace("&quot;", "").trim();
		else
			title = "Recipe";
		
		return title;
	}
	
	public static String parseImageUrl(String html) {
		String imageUrl = substringBetween("<meta property=\"og:image\" content=\"", "\"", html);
		
		return imageUrl;
	}
}
