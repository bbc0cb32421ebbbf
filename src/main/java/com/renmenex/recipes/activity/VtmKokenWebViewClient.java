/*
 * Handles each link tap by fetching the page itself rather than letting the WebView navigate,
 * since every URL is reported as overridden. When the host is ready, it resets the recipe fields,
 * adds the URL to the host's history and downloads the page on a new thread. The markup goes to
 * the host's load handler in a Bundle under "HTML".
 */
package com.renmenex.recipes.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmenex.analytics.Analytics;

final class VtmKokenWebViewClient extends WebViewClient {

	final WebView_VTMKoken host;
    
	VtmKokenWebViewClient(WebView_VTMKoken webViewVTMKoken) {
    	host = webViewVTMKoken;
    }

    @Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		Analytics.trackEvent("Recipe", "WebPageView", "WebPageView");
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (host.ready) {
			host.hasIngredients = false;
			host.ingredients = null;
			host.recipeTitle = null;
			host.supportInvalidateOptionsMenu();

			Message m = new Message();
			Bundle mBundle = new Bundle();
			mBundle.putInt("VISIBILITY", View.VISIBLE);
			m.setData(mBundle);
			host.visibilityHandler.sendMessage(m);
			
			host.recipeUrl = url;
			host.history.add(host.recipeUrl);
			
			// Cleared before the fetch starts, so further taps do nothing while ready stays false.
			host.ready = false;
			new Thread() {  
			     @Override  
			     public void run() {
			    	 String content = WebView_VTMKoken.fetchHtml(host.recipeUrl);
			    	 Message m = new Message();
			    	 Bundle mBundle = new Bundle();
			    	 mBundle.putString("HTML", content);
			    	 m.setData(mBundle);
			    	 host.loadHandler.sendMessage(m);
			     }  
			}.start(); 
		}
		return true;
	}
}
