/*
 * Describes one navigation entry: a title, URL and image URL, plus either an Intent to launch or a
 * list of child entries. Its type is set by whichever constructor builds it.
 */
package com.renmenex.recipes.helpers;

import android.content.Intent;

import java.util.ArrayList;

public final class NavItem {
	
	public int type;
	
	public String title;
	public String url;
	public String imageUrl;
	
	public Intent intent;

	public ArrayList<NavItem> children;
	
	public NavItem(String theTitle, String urlTitle, String theUrl, String theImageUrl, Intent theIntent) {
		title = theTitle;
		url = theUrl;
		intent = theIntent;
		imageUrl = theImageUrl;
		// Writes urlTitle into the caller's Intent as the urlExtra extra, changing that Intent in
		// place; a null Intent throws here.
		theIntent.putExtra("urlExtra", urlTitle);
		type = ItemType.URL_INTENT;
	}
	
	public NavItem(String theTitle, String theUrl, String theImageUrl, Intent theIntent) {
		title = theTitle;
		url = theUrl;
		intent = theIntent;
		imageUrl = theImageUrl;
		type = ItemType.INTENT;
	}
	
	public NavItem(String theTitle, String theUrl, String theImageUrl, ArrayList<NavItem> theChildren) {
		title = theTitle;
		url = theUrl;
		children = theChildren;
		imageUrl = theImageUrl;
		type = ItemType.GROUP;
	}
}
