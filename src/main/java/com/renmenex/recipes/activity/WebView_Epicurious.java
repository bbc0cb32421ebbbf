/*
 * Recipe web page screen on top of WebView_Recipes: it loads the page named by the "urlExtra"
 * extra and installs EpicuriousWebClient as the web client. The inherited button bar starts
 * lowered; onClick stars the current page as a Recipe or sends its ingredient lines to the
 * Ingredients screen, each only while hasIngredients is true.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.R;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;
import com.renmenex.recipes.helpers.EpicuriousParser;
import com.ui.message.MessageBuilder;

public class WebView_Epicurious extends WebView_Recipes implements View.OnClickListener {

    private EpicuriousParser epicuriousParser = new EpicuriousParser();

    @Override
    protected final void updateButtonsVisibility() {
        // The super call updates hasIngredients, and the menu rebuild then adds or drops the share
        // item, which onCreateOptionsMenu shows only when hasIngredients is set.
        super.updateButtonsVisibility();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The URL check skips pages already starred, so pressing save twice stores one Recipe.
        if (v == saveButton && hasIngredients
                && !RecipeCache.hasRecipeWithUrl(webView.getUrl())) {
            new Recipe(recipeTitle, webView.getUrl(), url).save(true);
            MessageBuilder.make(
                    this,
                    getString(R.string.recipeIsAddedToStarred, recipeTitle),
                    MessageBuilder.CONFIRM).show();
            Analytics.trackEvent("Recipe", "AddFavorite", "AddFavorite");
        } else if (v == importButton && hasIngredients) {
            // Ingredients reads this array with getStringArray under the same "ingredientsExtra"
            // key.
            String ingredientArray[] = new String[ingredients.size()];
            for (int index = 0; index < ingredients.size(); index++) {
                ingredientArray[index] = ingredients.get(index);
            }
            startActivity(new Intent(this, Ingredients.class).putExtra(
                    "ingredientsExtra", ingredientArray));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate creates webView and the buttons, so it must run before they are used
        // here.
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new EpicuriousWebClient(this));
        // With no URL there is nothing to show, so the activity closes.
        if (getIntent().getExtras().containsKey("urlExtra")) {
            webView.loadUrl(getIntent().getExtras().getString("urlExtra"));
        } else {
            finish();
        }
        buttonsLayout = (LinearLayout) findViewById(R.id.LinearLayout_Buttons);
        Animation translateDown = AnimationUtils.loadAnimation(
                getBaseContext(), R.anim.recipes_translate_down);
        // Zero duration applies the translate-down end state at once, matching buttonsVisible =
        // false; updateButtonsVisibility later plays translate-up once enough ingredients arrive.
        translateDown.setDuration(0);
        buttonsLayout.setAnimation(translateDown);
        buttonsVisible = false;
        buttonsLayout.setVisibility(View.VISIBLE);
    }

}
