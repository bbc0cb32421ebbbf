/*
 * Holds seven hex RGB color strings as public static fields; they are not final, so any code can
 * reassign them.
 */
package com.renmenex.recipes.helpers;

public final class ThemeColors {
	public static String green = "#7aa929";
	public static String red = "#a93229";
	public static String blue = "#298fa9";
	public static String purple ="#8329a9";
	public static String orange ="#ed6b06";
	public static String lightBlue ="#2BAAE1";
	public static String yellow = "#e1b83c";
}
