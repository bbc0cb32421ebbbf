/*
 * Shows VTM Koken recipe pages that it fetches itself. A background thread calls fetchHtml, and a
 * handler displays the HTML with loadDataWithBaseURL, then parses ingredients, title and image
 * URL. The ready flag runs one fetch at a time: it is cleared when a fetch starts and set again by
 * the handler. While it is cleared, pages the WebView starts on its own are stopped and link taps
 * are ignored. history lists the visited URLs, and back re-fetches the previous one. Save stores
 * the page as a starred recipe unless its URL is already cached. Import passes the ingredients to
 * Ingredients.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.R;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;
import com.renmenex.recipes.helpers.DutchRecipeParser;

import java.util.ArrayList;

public class WebView_VTMKoken extends WebView_Recipes implements View.OnClickListener {
	private class VtmKokenWebViewClient extends WebViewClient {
		VtmKokenWebViewClient() {
		}

		@Override
		public void onPageStarted(final WebView webview, final String url, final Bitmap favicon) {
			super.onPageStarted(webview, url, favicon);
			// While a fetch is pending, any load the WebView starts on its own is cancelled.
			if (!ready) {
				webview.stopLoading();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Link taps during a fetch are dropped, not queued.
			if (ready) {
				ready = false;
				// recipeUrl and history follow the link once loadHandler receives its HTML.
				new Thread() {
					@Override
					public void run() {
						final String html = fetchHtml(url);
						final Message m = new Message();
						final Bundle b = new Bundle();
						b.putString("HTML", html);
						b.putString("URL", url);
						m.setData(b);
						loadHandler.sendMessage(m);
						super.run();
					}
				}.start();
			}
			// Always true, so the WebView never navigates itself; every page comes through
			// fetchHtml.
			return true;
		}
	}

	public String recipeUrl;
	ArrayList<String> history = new ArrayList<String>();
	boolean ready = true;
	private final DutchRecipeParser parser = new DutchRecipeParser();

	Handler loadHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			// Set before loadDataWithBaseURL so the onPageStarted for this content is not stopped.
			ready = true;
			final String html = msg.getData().getString("HTML");

			if (html != null) {
				// The site base URL lets relative links and images in the fetched HTML resolve.
				webView.loadDataWithBaseURL(Recipes.siteUrl("koken.vtm.be"), html, "text/html", "utf-8", null);
				final String pageUrl = msg.getData().getString("URL");
				// The first load from onCreate sends no URL, since onCreate has already put that
				// URL in history.
				if (pageUrl != null) {
					recipeUrl = pageUrl;
					history.add(pageUrl);
				}

				ingredients = parseIngredients(html);
				recipeTitle = DutchRecipeParser.parseTitle(html);
				url = DutchRecipeParser.parseImageUrl(html);
			}
		}
	};
	// Shows the previous page of the history and drops the current one
	Handler backHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {

			final String html = msg.getData().getString("HTML");
			// With a single entry there is no earlier page; the message is ignored apart from
			// resetting ready.
			if (history.size() > 1) {
				if (html != null) {
					webView.loadDataWithBaseURL(Recipes.siteUrl("koken.vtm.be"), html, "text/html", "utf-8", null);
					// parseIngredients assigns the ingredients field itself and refreshes the
					// buttons and menu.
					parseIngredients(html);
					recipeTitle = DutchRecipeParser.parseTitle(html);
					url = DutchRecipeParser.parseImageUrl(html);
					// Drops the current page, so the new last entry is the page just shown.
					history.remove(history.size() - 1);
					recipeUrl = history.get(history.size() - 1);
				}
			}
			ready = true;

		}
	};

	private ArrayList<String> parseIngredients(final String html) {
		// Any parse exception is swallowed. ingredients then keeps its previous value, while the
		// buttons and menu are still refreshed.
		try {
			ingredients = DutchRecipeParser.parseIngredients(html);
		} catch (final Exception e) {

		}
		updateButtonsVisibility();
		supportInvalidateOptionsMenu();
		return ingredients;
	}

	@Override
	public void onBackPressed() {
		// With only one page, or while a fetch is running, back falls through to the default and
		// leaves the activity.
		if (history.size() > 1 && ready) {

			ready = false;
			new Thread() {
				@Override
				public void run() {
					// The second-to-last entry is the page before the current one; backHandler
					// pops the current entry only once that HTML arrives.
					final String html = fetchHtml(history.get(history.size() - 2));
					final Message m = new Message();
					final Bundle b = new Bundle();
					b.putString("HTML", html);
					m.setData(b);
					backHandler.sendMessage(m);
					super.run();
				}
			}.start();

		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(final View v) {
		// hasIngredients gates both buttons. A page whose URL is already in RecipeCache is not
		// saved twice.
		if (v == saveButton && hasIngredients && !RecipeCache.hasRecipeWithUrl(recipeUrl)) {
			new Recipe(recipeTitle, recipeUrl, url).save(true);
			com.ui.message.MessageBuilder.make(this, getString(R.string.recipeIsAddedToStarred, recipeTitle), com.ui.message.MessageBuilder.CONFIRM).show();
			Analytics.trackEvent("Recipe", "AddFavorite", "AddFavorite");
		} else if (v == importButton && hasIngredients) {
			// The list is copied into a String array to fit the intent extra.
			final String[] ingredientsArray = new String[ingredients.size()];

			for (int i = 0; i < ingredients.size(); i++)
				ingredientsArray[i] = ingredients.get(i);

			startActivity(new Intent(this, Ingredients.class).putExtra("ingredientsExtra", ingredientsArray));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.setWebViewClient(new VtmKokenWebViewClient());
		webView.getSettings().setSupportZoom(true);

		// Without urlExtra there is nothing to show, so the activity finishes; the button setup
		// below still runs.
		if (getIntent().getExtras().containsKey("urlExtra")) {
			recipeUrl = getIntent().getExtras().getString("urlExtra");
			history.add(recipeUrl);

			// Cleared until loadHandler runs, so the WebView starts no page of its own before the
			// first fetch is shown.
			ready = false;
			new Thread() {
				@Override
				public void run() {
					final String html = fetchHtml(recipeUrl);
					final Message m = new Message();
					final Bundle b = new Bundle();
					b.putString("HTML", html);
					m.setData(b);
					loadHandler.sendMessage(m);
				}
			}.start();
		} else
			finish();
		buttonsLayout = (LinearLayout) findViewById(R.id.LinearLayout_Buttons);
		final Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.recipes_translate_down);
		// A zero-length slide-down animation is attached, and buttonsVisible is cleared to match.
		anim.setDuration(0);
		buttonsLayout.setAnimation(anim);
		buttonsVisible = false;
		buttonsLayout.setVisibility(View.VISIBLE);

	}
}
