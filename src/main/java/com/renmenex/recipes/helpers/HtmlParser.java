/*
 * Provides static text helpers that the recipe parsers share for cutting markup apart at literal
 * markers.
 */
package com.renmenex.recipes.helpers;

public abstract class HtmlParser {
	protected static String stripTags(String s) {
		if (s != null) {
			String tag = "";
			// Each round removes the first <...> pair found and every copy of it, so "<b>Salt</b>"
			// becomes "Salt"; a null input yields "".
			while ((tag = substringBetween("<",">", s)) != null) {
				s = s.replace("<" + tag + ">", "");
			}
		}
		else
			s = "";
		return s;
	}
	
	protected static String substringBetween(String open, String close, String s) {
		String substring;
		int i, j;
		// Starts at the first occurrence of open and returns the text up to the next close after
		// it; null when either marker is absent or s is null.
		if (s != null && s.contains(open) && s.contains(close)) {
			i = s.indexOf(open, 0);
			j = s.indexOf(close, i + open.length());
			// null when the closing marker occurs only before the opening one
			if (j >= 0)
				substring = s.substring(i + open.length(), j);
			else
				substring = null;
		}
		else
			substring = null;
		return substring;
	}
}
