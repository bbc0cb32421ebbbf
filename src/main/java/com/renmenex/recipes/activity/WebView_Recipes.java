/*
 * Base screen for recipe web pages: it builds a JavaScript-enabled WebView with a chrome client
 * and an "HtmlGetter" bridge, a progress bar, and import and save buttons whose clicks subclasses
 * handle. Subclasses call onCreate first, then install their own web client and load a URL.
 * updateButtonsVisibility turns the ingredient count into hasIngredients and slides the button
 * bar, and onCreateOptionsMenu uses hasIngredients to decide whether to offer a share action whose
 * text depends on the site and the app language. fetchHtml is a separate blocking download helper
 * that returns a page as one string.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebView_Recipes extends BaseActivity implements View.OnClickListener {

    // Data
    protected String recipeTitle;
    protected String url;
    protected String pendingUrl;
    // Page markup delivered by the HtmlGetter bridge
    protected volatile String html;
    protected ArrayList<String> ingredients;
    /**
     * Set only by updateButtonsVisibility; it gates both buttons in subclasses and the share item
     * here.
     */
    protected boolean hasIngredients = false;
    /**
     * Records whether the bar was last slid up, so an animation plays only when the state changes.
     */
    protected boolean buttonsVisible;

    // Ui
    protected Button importButton;
    protected Button saveButton;
    protected LinearLayout buttonsLayout;
    protected WebView webView;
    protected ProgressBar progressBar;

    /**
     * Performs a blocking HTTP GET with a fixed "Android" User-Agent and returns the body, or null
     * when there is no entity or any exception is thrown. Lines are joined without separators, so
     * a body of "<p>" and "</p>" on two lines comes back as "<p></p>".
     */
    protected static String fetchHtml(String URL) {
        String response = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(URL);
            request.setHeader("User-Agent", "Android");
            HttpResponse httpResponse = httpClient.execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                try {
                    BufferedReader inReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = inReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    response = stringBuilder.toString();
                } finally {
                    // Closed in finally so the stream is released even when reading fails.
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void updateButtonsVisibility() {
        // More than two lines count as a recipe: three ingredients show the bar, while two or
        // fewer hide it.
        if (ingredients != null && ingredients.size() > 2) {
            if (!buttonsVisible) {
                Animation translateUp = AnimationUtils.loadAnimation(
                        getBaseContext(), R.anim.recipes_translate_up);
                buttonsLayout.startAnimation(translateUp);
            }
            buttonsVisible = true;
            hasIngredients = true;
        } else {
            if (buttonsVisible) {
                Animation translateDown = AnimationUtils.loadAnimation(
                        getBaseContext(), R.anim.recipes_translate_down);
                buttonsLayout.startAnimation(translateDown);
            }
            buttonsVisible = false;
            hasIngredients = false;
        }
    }

    Handler visibilityHandler = new ProgressVisibilityHandler(this);

    /**
     * Left empty because onCreate registers this object on both buttons, so a subclass override
     * receives their clicks.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.recipes_web);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);
        showBackNavigation(true);

        importButton = (Button) findViewById(R.id.bt_ImportMyShopi);
        importButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.bt_SaveRecipe);
        saveButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webView_Marmiton);
        webView.setWebChromeClient(new RecipesChromeClient(this));
        // JavaScript must be on for page scripts to reach the bridge registered below as
        // HtmlGetter.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new HtmlGetterBridge(this), "HtmlGetter");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasIngredients) {
            String shareUrl;
            // Heinz pages are recognised by the URL alone, ignoring case; the language parameter
            // then picks the Dutch or French wording.
            if (webView.getUrl().toLowerCase().contains("heinz")) {
                if (Parameters.getString(ParameterKey.langue).equals("nl")) {
                    shareUrl = "Hallo,\n\nHier is een recept van Heinz: " + recipeTitle + "\n"
                            + webView.getUrl()
                            + "\n\nGroetjes,\n\nEmail door www."
                            + getString(R.string.app_name)
                            + ".com gestuurd, de gratis boodschappenlijst op Android, iPhone en Windows Phone";
                } else {
                    shareUrl = "Bonjour,\n\nVoici une recette de Heinz: " + recipeTitle + "\n"
                            + webView.getUrl()
                            + "\n\nBien à toi,\n\nEmail envoyé par www."
                            + getString(R.string.app_name)
                            + ".com la liste de courses gratuite sur Android, iPhone, iPad, Windows Phone et BlackBerry";
                }
            } else if (Parameters.getString(ParameterKey.langue).equals("nl")) {
                // For other pages with Dutch selected, this activity is cast to WebView_VTMKoken
                // and its recipeUrl is shared instead of the WebView URL.
                shareUrl = "Hallo,\n\nHier is een recept van VTM Koken: " + recipeTitle + "\n"
                        + ((WebView_VTMKoken) this).recipeUrl
                        + "\n\nGroetjes,\n\nEmail door www."
                        + getString(R.string.app_name)
                        + ".com gestuurd, de gratis boodschappenlijst op Android, iPhone en Windows Phone";
            } else {
                // Every remaining case uses the Marmiton wording with the current URL.
                shareUrl = "Bonjour,\n\nVoici une recette de Marmiton: " + recipeTitle + "\n"
                        + webView.getUrl()
                        + "\n\nBien à toi,\n\nEmail envoyé par www."
                        + getString(R.string.app_name)
                        + ".com la liste de courses gratuite sur Android, iPhone, iPad, Windows Phone et BlackBerry";
            }
            getMenuInflater().inflate(R.menu.share, menu);
            ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat
                    .getActionProvider(menu.findItem(R.id.share));
            // Plain-text send intent with the recipe title as subject and the message built above
            // as body.
            shareActionProvider.setShareIntent(new Intent(
                    Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT,
                    recipeTitle).putExtra(Intent.EXTRA_TEXT,
                    shareUrl).setType("text/plain"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        // The up arrow closes the screen rather than going back in the web history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

}
