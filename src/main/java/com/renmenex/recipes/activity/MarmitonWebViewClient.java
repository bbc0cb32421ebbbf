/*
 * Extracts recipe data with FrenchRecipeParser, using the same inject-wait-parse cycle driven by a
 * generation counter, with three differences. After each load it scrolls the page down 50 dp, and
 * the wait and the parse both run on the background thread under a lock on this client.
 * onPageStarted increments the generation and clears the host's recipe fields under that same
 * lock, so a parse for an older page either completes before the reset or sees the new generation
 * and skips its writes. Tapped links are rewritten before they are loaded in the same view.
 */
package com.renmenex.recipes.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.StringUtils;
import com.renmenex.recipes.helpers.FrenchRecipeParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class MarmitonWebViewClient extends WebViewClient {

	final WebView_Marmiton host;

	private int pageGeneration;
    
	MarmitonWebViewClient(WebView_Marmiton webViewMarmiton) {
    	host = webViewMarmiton;
    }
	
    @Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		host.html = null;
		host.webView.loadUrl("javascript:window.HtmlGetter.getHTML('<body>'+document.getElementsByTagName('html')[0].innerHTML+'</body>');"); //load HTML data
		
		// scrolls to mobile header
		host.webView.post(new Runnable() {             
			@Override
			public final void run() { 
				// Converts 50 dp to pixels, rounded to the nearest whole value: at density 2.0
				// this is (int)(100 + 0.5) = 100 px.
				final int iPixelsDpiCalc =  (int) (50 * host.getResources().getDisplayMetrics().density + 0.5f);
			    host.webView.scrollTo(0, iPixelsDpiCalc);
			} 
		});
		
		// Read without the lock here, then checked again under the lock once the markup has
		// arrived.
		final int generation = pageGeneration;
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() { 	    
			private Void parseRecipe() {
				int limit = 0;
				// Polls every 100 ms and stops after 10 tries, about one second; a null html skips
				// parsing.
				while (host.html == null && limit < 10) {
					try {
						Thread.sleep(100);
						limit++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Holding the client's lock keeps the generation check and the three writes from
				// interleaving with the reset in onPageStarted. Because the parsing happens here,
				// onPostExecute only refreshes the buttons.
				synchronized (MarmitonWebViewClient.this) {
					if (host.html != null && generation == pageGeneration) {
						host.ingredients = FrenchRecipeParser.parseIngredients(host.html); //parse recipe ingredients
						host.recipeTitle = FrenchRecipeParser.parseTitle(host.html);
						host.url = FrenchRecipeParser.parseImageUrl(host.html);
					}
				}
				return null;
			}

			@Override
			protected final Void doInBackground(Void... params) {
				return parseRecipe();
			}

			@Override
			protected final void onPostExecute(Void params) {
				super.onPostExecute(params);
				host.updateButtonsVisibility();
			}
		};
		
		// From Honeycomb on, execute() runs tasks one after another, so the thread pool lets this
		// task's one-second wait run alongside other tasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			asyncTask.execute();
	}  
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		synchronized (this) {
			pageGeneration++;
			host.hasIngredients = false;
			host.ingredients = null;
			host.recipeTitle = null;
		}
		host.supportInvalidateOptionsMenu();

		Message m = new Message();
		Bundle mBundle = new Bundle();
		mBundle.putInt("VISIBILITY", View.VISIBLE);
		m.setData(mBundle);
		host.visibilityHandler.sendMessage(m);

		Analytics.trackEvent("Recipe", "WebPageView", "WebPageView");
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String decodedURL = null;
	
		try {
			// Only URLs containing percent escapes are rewritten. Such a URL is decoded as UTF-8,
			// spaces and apostrophes become hyphens, and the result is passed through
			// StringUtils.normalize and lowercased; a decoded "Tarte aux pommes" becomes
			// "Tarte-aux-pommes" before normalizing.
			if (url.contains("%")) {
				decodedURL = URLDecoder.decode(url, "UTF-8");
				decodedURL = decodedURL.replace(' ', '-');
				decodedURL = decodedURL.replace('\'', '-');
				decodedURL = StringUtils.normalize(decodedURL);
				decodedURL = decodedURL.toLowerCase();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// When there was no escape or decoding failed, the original URL is loaded, lowercased.
		if (decodedURL != null)
			view.loadUrl(decodedURL);
		else
			view.loadUrl(url.toLowerCase());
		return true;
	}
}
