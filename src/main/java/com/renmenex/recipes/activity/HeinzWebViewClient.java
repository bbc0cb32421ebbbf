/*
 * Pulls recipe data out of the page shown in a WebView. When a page finishes, injected JavaScript
 * sends its markup to the host through the HtmlGetter bridge. A background task then waits up to
 * about one second for that markup, and DefaultRecipeParser fills the host's ingredients, title
 * and image URL on the UI thread. onPageStarted clears those fields, sends a VISIBLE message to
 * the host's visibility handler and increments a generation counter, so a task started for an
 * earlier page finds a different generation and leaves the fields alone.
 */
package com.renmenex.recipes.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmenex.analytics.Analytics;
import com.renmenex.recipes.helpers.DefaultRecipeParser;

final class HeinzWebViewClient extends WebViewClient {

    final WebView_Heinz host;

    // Bumped on the UI thread each time a page starts; results from older pages are dropped.
    private int pageGeneration;
    
    HeinzWebViewClient(WebView_Heinz webViewRecipes) {
    	host = webViewRecipes;
    }
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Cleared before the script runs, so the background task can tell a fresh bridge callback
		// from the previous page's markup.
		host.html = null;
		host.webView.loadUrl("javascript:window.HtmlGetter.getHTML('<body>'+document.getElementsByTagName('html')[0].innerHTML+'</body>');"); //load HTML data
		
		// Captured now and compared in onPostExecute; onPageStarted increments the counter, so a
		// navigation during the wait makes the two values differ.
		final int generation = pageGeneration;
		new AsyncTask<Void, Void, Void>() { 	    
			private String html;

			private Void parseRecipe() {
				int limit = 0;
				// Polls every 100 ms and stops after 10 tries, about one second; if the bridge has
				// not answered by then, html stays null and nothing is parsed.
				while (host.html == null && limit < 10) {
					try {
						Thread.sleep(100);
						limit++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				html = host.html;
				return null;
			}

			@Override
			protected final Void doInBackground(Void... voids) {
				return parseRecipe();
			}

			@Override
			protected final void onPostExecute(Void params) {
				super.onPostExecute(params);
				if (generation == pageGeneration && html != null) {
					host.ingredients = DefaultRecipeParser.parseIngredients(html); //parse recipe ingredients
					host.recipeTitle = DefaultRecipeParser.parseTitle(html);
					host.url = DefaultRecipeParser.parseImageUrl(html);
				}
				// Runs even when nothing was parsed, so the buttons match the fields onPageStarted
				// cleared.
				host.updateButtonsVisibility();
			}
		}.execute();
	}  
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL in this same view and returning true keeps navigation inside this
		// WebView.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		pageGeneration++;
		host.hasIngredients = false;
		host.ingredients = null;
		host.recipeTitle = null;
		host.supportInvalidateOptionsMenu();
		
		Message m = new Message();
		Bundle mBundle = new Bundle();
		mBundle.putInt("VISIBILITY", View.VISIBLE);
		m.setData(mBundle);
		host.visibilityHandler.sendMessage(m);

		Analytics.trackEvent("Recipe", "WebPageView", "WebPageView");
	}
}
