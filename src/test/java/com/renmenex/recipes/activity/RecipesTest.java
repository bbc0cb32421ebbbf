package com.renmenex.recipes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecipesTest.Renderer.class)
public class RecipesTest {

  @Test
  public void findsTheIngredientsStarsTheRecipeAndSendsChosenOnesToTheList() throws Exception {
    // The partner's site first: a recipe read and kept.
    Activity recipes = openRecipes();
    AppRun.tapText(recipes, "More recipes from Heinz");
    WebView_Recipes heinz = (WebView_Recipes) AppRun.follow();
    tapLink(heinz.webView, "Penne all'arrabbiata");
    awaitIngredients(heinz);
    heinz.saveButton.performClick();
    assertEquals("Penne all'arrabbiata is added to your recipes", ShadowToast.getTextOfLatestToast());
    shadowOf(heinz).clickMenuItem(android.R.id.home);
    AppRun.returnTo(recipes, heinz);

    WebView_Recipes page = openRecipe(recipes, "Poisson", "Saumon", "Saumon grillé au citron");
    assertTrue(page.hasIngredients);

    page.saveButton.performClick();
    assertEquals("Saumon grillé au citron is added to your recipes", ShadowToast.getTextOfLatestToast());

    page.importButton.performClick();
    Activity ingredients = AppRun.follow();
    String shown = AppRun.texts(ingredients.getWindow().getDecorView());
    assertTrue(shown, shown.contains("4 pavés de saumon") && shown.contains("sel et poivre"));
    // The user leaves out the salt and pepper.
    for (android.view.View v : AppRun.views(ingredients.getWindow().getDecorView())) {
      if (v instanceof CheckBox && AppRun.texts((android.view.View) v.getParent()).contains("sel et poivre")) {
        v.performClick();
      }
    }
    ingredients.findViewById(R.id.bt_Positive).performClick();
    Activity importing = AppRun.follow();
    shown = AppRun.texts(importing.getWindow().getDecorView());
    assertTrue(shown, shown.contains("4 products") && !shown.contains("sel et poivre"));
    // No list yet: the user makes one for the ingredients; the home then opens it.
    AppRun.tapText(importing, "Add to a list");
    Activity select = AppRun.follow();
    Activity create = AppRun.follow();
    AppRun.tapText(create, create.getString(R.string.other));
    ((EditText) create.findViewById(R.id.editText)).setText("Dinner");
    AppRun.tapText(create, create.getString(R.string.create));
    AppRun.returnTo(select, create);
    AppRun.returnTo(importing, select);
    Activity list = AppRun.followFrom(AppRun.follow());
    if (!(list instanceof Tab_Fragments)) {
      list = AppRun.follow();
    }
    shown = AppRun.texts(list.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Dinner") && shown.contains("4 pavés de saumon") && shown.contains("1 bouquet d'aneth")
        && !shown.contains("sel et poivre"));
  }

  /** From the Belgian home, the drawer's Recipes: the tiles of the zone's site. */
  static Activity openRecipes() throws Exception {
    Activity home = AppRun.launchIn("Belgique (Français)");
    AppRun.openDrawer(home);
    AppRun.tapText(home, "Recipes");
    return AppRun.follow();
  }

  /** A tile, its sub-tile (a search on the site), then a result: the recipe's page, its ingredients read. */
  public static WebView_Recipes openRecipe(Activity recipes, String tile, String subTile, String recipe) throws Exception {
    AppRun.tapText(recipes, tile);
    AppRun.playAnimations(recipes);
    AppRun.tapText(recipes, subTile);
    WebView_Recipes site = (WebView_Recipes) AppRun.follow();
    tapLink(site.webView, recipe);
    awaitIngredients(site);
    return site;
  }

  /** Waits (up to 5 s) until the page's ingredients are read. */
  static void awaitIngredients(WebView_Recipes site) throws Exception {
    for (int i = 0; i < 50 && !site.hasIngredients; i++) {
      AppRun.idle();
      Thread.sleep(50);
    }
  }

  /** Taps the link showing this text on the page shown: the page's client takes it, or the view loads it. */
  static void tapLink(WebView view, String text) throws Exception {
    Renderer renderer = Shadow.extract(view);
    String page = renderer.page;
    assertTrue("no link \"" + text + "\" on " + page, page.contains(">" + text + "</a>"));
    int href = page.lastIndexOf("href=\"", page.indexOf(">" + text + "</a>")) + 6;
    String url = page.substring(href, page.indexOf('"', href));
    if (!renderer.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
      view.loadUrl(url);
    }
    AppRun.idle();
  }

  /**
   * The web view's renderer, which Robolectric leaves out: a page asked for is fetched from its server and shown, the
   * page's clients hear it start, progress and finish; the script that hands the page's markup to the app's bridge
   * (javascript:window.HtmlGetter.getHTML('<body>'+...innerHTML+'</body>')) runs on the markup shown.
   */
  @Implements(WebView.class)
  public static class Renderer extends ShadowWebView {
    @RealObject WebView real;
    String page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
      if (!url.startsWith("javascript:")) {
        super.loadUrl(url);
        show(url, fetch(url));
      } else if (url.contains("HtmlGetter.getHTML(") && page != null) {
        String inner = page.substring(page.indexOf('>', page.indexOf("<html")) + 1, page.lastIndexOf("</html>"));
        try {
          Object bridge = getJavascriptInterface("HtmlGetter");
          Method getHtml = bridge.getClass().getMethod("getHTML", String.class);
          getHtml.setAccessible(true);
          getHtml.invoke(bridge, "<body>" + inner + "</body>");
        } catch (Exception e) {
          throw new AssertionError(e);
        }
      }
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
        String historyUrl) {
      // As on a device, the page then reads as about:blank when no history address is given.
      super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl == null ? "about:blank" : historyUrl);
      show(baseUrl, data);
    }

    private void show(final String url, String html) {
      page = html;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          WebViewClient client = getWebViewClient();
          if (client != null) {
            client.onPageStarted(real, url, null);
          }
          if (getWebChromeClient() != null) {
            getWebChromeClient().onProgressChanged(real, 100);
          }
          if (client != null) {
            client.onPageFinished(real, url);
          }
        }
      });
    }

    private static String fetch(String url) {
      try (InputStream in = new URL(url).openStream()) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
      } catch (Exception e) {
        return "<html><body>" + e + "</body></html>";
      }
    }
  }
}
