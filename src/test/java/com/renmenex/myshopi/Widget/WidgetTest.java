/*
 * Checks the home-screen widget against two lists: it shows one list's name and items, Next cycles
 * through the lists and wraps around, and tapping the items or Add opens the list shown.
 * HomeScreen makes a provider-wide update redraw each widget. listWith builds each list through
 * the app's own screens, and shown reads back the widget's visible texts in view order.
 */
package com.renmenex.myshopi.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Activities.CreateListTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

  /** The home screen: an update for the provider redraws each of its widgets, as on a device. */
  @Implements(AppWidgetManager.class)
  public static class HomeScreen extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
      // Turns the provider-wide update into one for each widget id of that provider, so getViewFor
      // reflects the new views.
      updateAppWidget(getAppWidgetIds(provider), views);
    }
  }

  /** Creates a list for the retailer, adds the product found by searching for the text, and comes back to the lists. */
  static Activity listWith(Activity home, String retailer, String search, String product) throws Exception {
    CreateListTest.createList(home, retailer);
    AppRun.tapText(home, retailer);
    Activity list = AppRun.follow();
    AppRun.clickMenu(list, "Search");
    AppRun.type(list, search);
    AppRun.tapText(list, product);
    // Comes back to the lists screen, so the next call starts from the same place.
    return AppRun.returnTo(home, list);
  }

  /** What the widget shows. */
  static String shown(int widget) {
    StringBuilder out = new StringBuilder();
    for (View v : AppRun.views(shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget))) {
      // Hidden texts are skipped, and each visible text ends with a newline, so an empty visible
      // text adds an empty line.
      if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
        out.append(((TextView) v).getText()).append('\n');
      }
    }
    return out.toString();
  }

  @Test
  public void theWidgetShowsAListAndItsButtonsWork() throws Exception {
   
    Activity home = AppRun.launchIn("France");
   
    listWith(home, "Corner Market", "chee", "Cheese");
    listWith(home, "Budget Store", "coff", "Coffee");

    AppWidgetManager widgets = AppWidgetManager.getInstance(home);
    // Creating the widget makes Robolectric run the provider's update; the first list is shown
    // first.
    int widget = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget);
    assertEquals("Corner Market\nAdd\nNext\n\u2022 Cheese\n\n", shown(widget));

    shadowOf(widgets).getViewFor(widget).findViewById(R.id.bt_NextList).performClick();
    // Runs the work the click queued before the widget is read again.
    AppRun.idle();
    assertEquals("Budget Store\nAdd\nNext\n\u2022 Coffee\n\n", shown(widget));

    // The list's text and the add button open the list shown, through the splash.
    shadowOf(widgets).getViewFor(widget).findViewById(R.id.textView_Items).performClick();
    Intent open = AppRun.nextStarted();
    // Only the action of the items' text is checked. The add button is then followed through the
    // splash and lists screens to the list itself.
    assertEquals("actionWidgetGotoShoppingList", open.getAction());
    shadowOf(widgets).getViewFor(widget).findViewById(R.id.bt_AddItem).performClick();
    Activity lists = AppRun.followFrom(AppRun.follow());
    Activity list = AppRun.follow();
    assertEquals(Tab_Fragments.class, list.getClass());
    // The list opened is Budget Store, the one the widget had moved to, with only these two menu
    // entries.
    assertEquals("Create\nHide categories\n", AppRun.menuTitles(list));
    String shown = AppRun.texts(list.getWindow().getDecorView());
    assertTrue(shown, shown.contains("Budget Store") && shown.contains("Coffee"));

    // After the last list comes the first again.
    shadowOf(widgets).getViewFor(widget).findViewById(R.id.bt_NextList).performClick();
    AppRun.idle();
    // Two lists and two Next taps bring the widget back to Corner Market.
    assertEquals("Corner Market\nAdd\nNext\n\u2022 Cheese\n\n", shown(widget));
  }
}
