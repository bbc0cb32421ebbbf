/*
 * Keeps the Epicurious viewer's parsed recipe state in step with the page shown in its WebView.
 * When a page starts, it bumps a generation counter, clears the activity's ingredients and title,
 * refreshes the options menu and posts a VISIBLE message to the activity's visibility handler.
 * When a page finishes, it injects JavaScript that passes the page HTML to the HtmlGetter
 * interface and scrolls past the top banner. It then runs a background task that waits for
 * activity.html. Back on the UI thread, that task parses the ingredients, title and image URL, but
 * only if no newer page has started since.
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
import com.renmenex.recipes.helpers.EpicuriousParser;

final class EpicuriousWebClient extends WebViewClient {
	final WebView_Epicurious activity;

	// Bumped on the UI thread each time a page starts; results from older pages are dropped.
	private int pageGeneration;

	EpicuriousWebClient(WebView_Epicurious activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(final WebView webview, final String url) {
		super.onPageFinished(webview, url);

		// Clearing the HTML first makes the wait below pick up this page's HTML rather than a
		// value left from the previous page.
		activity.html = null;
		activity.webView.loadUrl("javascript:window.HtmlGetter.getHTML('<body>'+document.getElementsByTagName('html')[0].innerHTML+'</body>');");

		// SCROLL TO HERO
		final float heroHeight = 50;
		activity.webView.post(new Runnable() {
			@Override
			public void run() {
				// Converts 50 dp to pixels, rounded to nearest; at density 2.0 that is 100.5,
				// truncated to 100.
				final int px = (int) (heroHeight * activity.getResources().getDisplayMetrics().density + 0.5f);
				activity.webView.scrollTo(0, px);
			}
		});

		// Captured so the result can be dropped if another onPageStarted bumps pageGeneration
		// while the task runs.
		final int generation = pageGeneration;
		new AsyncTask<Void, Void, Void>() {
			private String html;

			// Waits up to one second for the page HTML, then parses it
			private Void parsePage() {
				int time = 0;
				// Ten polls of 100 ms give about one second; an interrupted sleep does not advance
				// time, so it adds an extra poll.
				while (activity.html == null && time < 10) {
					try {
						Thread.sleep(100);
						time++;
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
				}
				html = activity.html;

				return null;
			}

			@Override
			protected Void doInBackground(final Void... params) {
				return parsePage();

			}

			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
				// A newer page or a timed-out wait (null html) leaves the fields as onPageStarted
				// cleared them, but button visibility is refreshed in every case.
				if (generation == pageGeneration && html != null) {
					activity.ingredients = EpicuriousParser.parseIngredients(html);
					activity.recipeTitle = EpicuriousParser.parseTitle(html);
					activity.url = EpicuriousParser.parseImageUrl(html);
				}
				activity.updateButtonsVisibility();
			};

		}.execute();
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		pageGeneration++;

		activity.hasIngredients = false;
		activity.ingredients = null;
		activity.recipeTitle = null;
		activity.supportInvalidateOptionsMenu();
		final Message m = new Message();
		final Bundle b = new Bundle();
		b.putInt("VISIBILITY", View.VISIBLE);
		m.setData(b);
		activity.visibilityHandler.sendMessage(m);

		Analytics.trackEvent("Recipe", "WebPageView", "WebPageView");

	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Loads every link in this same WebView; returning true stops the WebView from handling it
		// a second time.
		view.loadUrl(url);
		return true;
	}

}
