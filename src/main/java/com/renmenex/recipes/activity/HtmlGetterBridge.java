/*
 * @JavascriptInterface exposes getHTML to page JavaScript; it stores the markup that the injected
 * script sends in the host's html field.
 */
package com.renmenex.recipes.activity;

import android.webkit.JavascriptInterface;

final class HtmlGetterBridge {
	
	final WebView_Recipes host;
	
	HtmlGetterBridge(WebView_Recipes webViewRecipes) {
		host = webViewRecipes;
	}
	
	@JavascriptInterface
	public final void getHTML(String html){
	    host.html = html;
	}
}
