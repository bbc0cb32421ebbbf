/*
 * Walks the leaflet browser's three tabs, held in tabFragments as Selections (0), Retailers (1)
 * and Categories (2), checking what each lists and which leaflet a tap opens. The leaflet is
 * identified by the GUID in the started intent's "extraLeafletGuid" extra. tap finds views by
 * their shown text, and retailer finds a cell by the retailer in its RetailerViewHolder tag, so
 * the checks do not depend on row positions.
 */
package com.renmenex.leaflets.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafletBrowseTest {

  @Test
  public void browsesLeafletsBySelectionRetailerAndCategory() throws Exception {
    Activity landing = AppRun.launchIn("Belgique (Français)");
    String home = AppRun.texts(landing.getWindow().getDecorView());
    // The home screen's text, one view per line, must list the section, its "More" link and the
    // two retailers in this order.
    assertTrue(home, home.contains("This week\nMore\nFreshmart\nQuickshop\n"));

    AppRun.openDrawer(landing);
    AppRun.tapText(landing, "Leaflets");
    Tab_Fragments tabs = (Tab_Fragments) AppRun.follow();
    // Selections: the areas with their current leaflets (the expired one is not served).
    View selections = tabs.tabFragments.get(0).getView();
    String shown = AppRun.texts(selections);
    assertTrue(shown, shown.startsWith("This week\nFreshmart\nQuickshop\nFresh and local\nGreen Grocer\n"));
    tap(selections, "Green Grocer");
    // nextStarted gives the intent the tap started, without following it to the viewer screen.
    assertEquals("a1c2e3f4-0004-4a5b-8c7d-9e0f1a2b3c04", AppRun.nextStarted().getStringExtra("extraLeafletGuid"));

    // Retailers: Freshmart has two leaflets, listed with their dates; Quickshop's only leaflet opens at once.
    AppRun.tapText(tabs, "Retailers");
    // A retailer with two leaflets opens a List screen titled after the retailer, its grid holding
    // one entry per leaflet.
    retailer(tabs, "Freshmart").performClick();
    Activity freshmart = AppRun.follow();
    assertEquals("Freshmart", ((List) freshmart).getSupportActionBar().getTitle());
    assertEquals(2, ((GridView) freshmart.findViewById(R.id.gridView)).getAdapter().getCount());
    assertTrue(AppRun.texts(freshmart.getWindow().getDecorView()).contains("From "));
    // A retailer with a single leaflet starts the viewer straight away, so the intent is read
    // instead of a new screen being followed.
    retailer(tabs, "Quickshop").performClick();
    assertEquals("a1c2e3f4-0003-4a5b-8c7d-9e0f1a2b3c03", AppRun.nextStarted().getStringExtra("extraLeafletGuid"));

    // Categories, each tile with its icon: Fresh food lists Green Grocer's leaflet.
    AppRun.tapText(tabs, "Categories");
    assertEquals("S\nSupermarkets\nF\nFresh food\nB\nDrinks\n", AppRun.texts(tabs.tabFragments.get(2).getView()));
    tap(tabs.tabFragments.get(2).getView(), "Fresh food");
    Activity category = AppRun.follow();
    assertEquals("Fresh food", ((List) category).getSupportActionBar().getTitle());
    AppRun.tapText(category, "Green Grocer");
    Intent viewer = AppRun.nextStarted();
    assertEquals("a1c2e3f4-0004-4a5b-8c7d-9e0f1a2b3c04", viewer.getStringExtra("extraLeafletGuid"));
  }

  /** Taps the first view under root showing this text (or its clickable parent). */
  static void tap(View root, String text) throws Exception {
    for (View v : AppRun.views(root)) {
      // isShown skips text in views that are not visible, such as another tab's page, so a name
      // present in several tabs is matched only where it is on screen.
      if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
        View target = v;
        // The text view is often only a label inside a clickable cell, so the walk climbs to the
        // nearest ancestor that has a click listener.
        while (!target.hasOnClickListeners()) {
          target = (View) target.getParent();
        }
        target.performClick();
        AppRun.idle();
        return;
      }
    }
    throw new AssertionError("no \"" + text + "\" in " + AppRun.texts(root));
  }

  /** The logo cell of this retailer in the Retailers tab. */
  static View retailer(Tab_Fragments tabs, String name) throws Exception {
    AppRun.idle();
    for (View v : AppRun.views(tabs.tabFragments.get(1).getView())) {
      // The match is on the holder's retailer name rather than on shown text, because these cells
      // show a logo.
      if (v.getTag() instanceof RetailerViewHolder && ((RetailerViewHolder) v.getTag()).retailer.name.equals(name)) {
        return v;
      }
    }
    throw new AssertionError("no retailer " + name);
  }
}
