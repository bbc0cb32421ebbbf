/*
 * On the Dutch recipes site, moving on to another page and then going back must still star the
 * recipe under its own title, not the later page's. Each step waits for the page it asked for
 * before acting.
 */
package com.renmenex.recipes.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecipesTest.Renderer.class)
public class VtmKokenTest {

  @Test
  public void aRecipeLeftAndComeBackToIsKeptUnderItsOwnTitle() throws Exception {
    Activity recipes = AppRun.openFromDrawer(AppRun.launchIn("België (Nederlands)"), "Recipes");
    AppRun.tapText(recipes, "Vis");
    AppRun.playAnimations(recipes);
    AppRun.tapText(recipes, "Zalm");
    WebView_VTMKoken site = loaded((WebView_VTMKoken) AppRun.follow());
    RecipesTest.tapLink(site.webView, "Zalm met prei en dille");
    RecipesTest.tapLink(loaded(site).webView, "Meer recepten met prei");
    // Back from the prei results to the recipe page, whose title the save must use.
    loaded(site).onBackPressed();
    loaded(site).saveButton.performClick();
    assertEquals("Zalm met prei en dille is added to your recipes", ShadowToast.getTextOfLatestToast());
  }

  /** Waits (up to 5 s) until the page asked for is fetched and shown. */
  private static WebView_VTMKoken loaded(WebView_VTMKoken site) throws Exception {
    for (int i = 0; i < 50 && !site.ready; i++) {
      AppRun.idle();
      Thread.sleep(50);
    }
    // Returned whether or not ready came true, so a page that is too slow shows up as a failure in
    // a later step.
    return site;
  }
}
