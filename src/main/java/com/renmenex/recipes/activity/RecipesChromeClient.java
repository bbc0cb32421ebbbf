/*
 * Copies WebView load progress into the host's progress bar. Once progress reaches 100, it sends
 * an INVISIBLE visibility message to the host's handler, the opposite of the VISIBLE message the
 * web view clients send when a page starts.
 */
package com.renmenex.recipes.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class RecipesChromeClient extends WebChromeClient {

	final WebView_Recipes host;
	
	RecipesChromeClient(WebView_Recipes webViewRecipes) {
		host = webViewRecipes;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		host.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			Message m = new Message();
			Bundle mBundle = new Bundle();
			mBundle.putInt("VISIBILITY", View.INVISIBLE);
			m.setData(mBundle);
			host.visibilityHandler.sendMessage(m);
		}
	}
}
