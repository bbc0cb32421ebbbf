/*
 * Pulls ingredients, a title and an image URL out of page markup by searching for fixed literal
 * markers with HtmlParser's substring and tag-stripping helpers.
 */
package com.renmenex.recipes.helpers;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

public final class DefaultRecipeParser extends HtmlParser {
	
	public static ArrayList<String> parseIngredients(String html) {
		String ingredients = "";
    	ArrayList<String> items = new ArrayList<String>();

    	ingredients = substringBetween("<ul id=\"ingredients\">","</ul>", html);
    	
    	if (ingredients != null && ingredients.contains("<li>")) {
    		String[] l;
	    	// Text before the first <li> is cut so it cannot become an item: "<li>2
	    	// eggs</li><li>Salt</li>" splits into "", "2 eggs</li>" and "Salt</li>", and
	    	// stripping, trimming and the length check leave "2 eggs" and "Salt".
	    	ingredients = ingredients.substring(ingredients.indexOf("<li>"));
	    	l = ingredients.split("<li>");
	    	for (String s : l) {
	    		s = stripTags(s);
	    		s = s.replace("\u2022","");
	    		s = s.trim();
	        	// Drops pieces of one character or less and pieces still holding a bracket from an
	        	// unmatched tag.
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
		String title = stripTags(substringBetween("<span id=\"title\">","</span>", html));
		
		// stripTags turns a missing span into "", so a missing or blank title falls back to the
		// app's localized recipe string.
		if (title.trim().length() > 0)
			title = title.trim();
		else
			title = BaseActivity.getAppContext().getResources().getString(R.string.recipe);
		
		return title;
	}
	
	public static String parseImageUrl(String html) {
		String imageUrl;
		try {
			imageUrl = substringBetween("<div class=\"container-details\" id=\"image\" style=\"background-image: url(","); \">", html);
			// Retries without the space before the closing quote. If both searches miss, trim
			// throws on null, and the catch logs the exception and returns null.
			if (imageUrl == null)
				imageUrl = substringBetween("<div class=\"container-details\" id=\"image\" style=\"background-image: url(", ");\">", html);
			imageUrl = imageUrl.trim();
		} catch (Exception e) {
			AppLogger.logException(e);
			imageUrl = null;
		}
		
		return imageUrl;
	}
}
