/*
 * Shows a recipe browser whose category tree depends on the zone parameter. onCreate builds a list
 * of top-level NavItem entries, some holding child entries and others holding a search address and
 * an Intent for a web view screen, and gives it to a RecipesAdapter on whichever of the list or
 * grid view the layout has. currentCategory marks that a category's children are on screen.
 * onBackPressed and the action bar's home button clear it and call animateToCategories, which
 * fades the view out, swaps in an adapter for the given items and fades it back in. isBusy is true
 * only during the fade-out, and onStop puts everything back at the top level.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListView;

import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.analytics.Analytics2;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.recipes.helpers.NavItem;
import com.renmenex.recipes.helpers.ThemeColors;

import java.util.ArrayList;

public class Recipes extends BaseActivity {

    // Set while the swap animation of animateToCategories runs.
    private boolean isBusy;

    /* INSTANCE VARIABLES */
    public ArrayList<NavItem> categories;
    /**
     * Null means the top-level categories are on screen. When it is set, back navigation returns
     * to the top level instead of leaving the activity. animateToCategories also checks it to
     * choose between the drawer icon and a back arrow.
     */
    public NavItem currentCategory;

    /**
     * The layout may provide either view. onCreate and animateToCategories use listView when both
     * are present, while onStop sets an adapter on each one it finds.
     */
    ListView listView;
    GridView gridView;

    /** The address of the recipe site with this host: the setting RecipeSitesURL with the host for its "%s". */
    static String siteUrl(String host) {
        return String.format(Settings2.getValue(SettingKey.RecipeSitesURL), host);
    }

    /* DEFAULT OVERRIDES */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recipes);
        setupNavigationDrawer();

        listView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridView);

        // This stays null for any zoneID outside the listed cases, so the field and the adapter
        // then receive null.
        ArrayList<NavItem> categories = null;
        // The sites' addresses come from the setting RecipeSitesURL.
        String marmiton = siteUrl("m.marmiton.org"), vtmKoken = siteUrl("koken.vtm.be");
        // Each base address is built once here. In every branch, leaf addresses are this base plus
        // a fixed path plus a search term.
        String epicurious = siteUrl("www.epicurious.com"), vendor = siteUrl("www.vendor.example");

        // Each group of zone values chooses one host, one language for the titles and one web view
        // class.
        switch (Parameters.getInt(ParameterKey.zoneID)) {
            case 1:
            case 3:
            case 21:

                // This branch builds seven top-level entries: three with children (fish, meat,
                // desserts) and four leaves.
                categories = new ArrayList<NavItem>();

                ArrayList<NavItem> children = new ArrayList<NavItem>();
                // Leaf entries take a title, an address, an image resource name, a colour and an
                // Intent. For "Saumon" the address is the base plus
                // "/recettes/recherche.aspx?aqt=Saumon". Every leaf gets its own new Intent.
                children.add(new NavItem("Saumon", marmiton + "/recettes/recherche.aspx?aqt=" + "Saumon", "recipes_image_saumon", ThemeColors.blue, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Scampis", marmiton + "/recettes/recherche.aspx?aqt=" + "Scampis", "recipes_image_scampis", ThemeColors.blue, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Cabillaud", marmiton + "/recettes/recherche.aspx?aqt=" + "Cabillaud", "recipes_image_cabillaud", ThemeColors.blue, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Crevettes", marmiton + "/recettes/recherche.aspx?aqt=" + "Crevettes", "recipes_image_crevettes", ThemeColors.blue, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Thon", marmiton + "/recettes/recherche.aspx?aqt=" + "Thon", "recipes_image_thon", ThemeColors.blue, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Moules", marmiton + "/recettes/recherche.aspx?aqt=" + "Moules", "recipes_image_moule", ThemeColors.blue, new Intent(this, WebView_Marmiton.class)));
                // A parent entry takes its children list in place of an address and an Intent.
                categories.add(new NavItem("Poisson", "recipes_image_poisson", ThemeColors.blue, children));

                // Each category gets a newly created list rather than the previous one cleared and
                // refilled.
                children = new ArrayList<NavItem>();
                children.add(new NavItem("Haché", marmiton + "/recettes/recherche.aspx?aqt=" + "Haché", "recipes_image_hache", ThemeColors.red, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Poulet", marmiton + "/recettes/recherche.aspx?aqt=" + "Poulet", "recipes_image_poulet", ThemeColors.red, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Porc", marmiton + "/recettes/recherche.aspx?aqt=" + "Porc", "recipes_image_porc", ThemeColors.red, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Veau", marmiton + "/recettes/recherche.aspx?aqt=" + "Veau", "recipes_image_veau", ThemeColors.red, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Boeuf", marmiton + "/recettes/recherche.aspx?aqt=" + "Boeuf", "recipes_image_boeuf", ThemeColors.red, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Agneau", marmiton + "/recettes/recherche.aspx?aqt=" + "Agneau", "recipes_image_agneau", ThemeColors.red, new Intent(this, WebView_Marmiton.class)));
                categories.add(new NavItem("Viande", "recipes_image_viande", ThemeColors.red, children));

                // Végétarien has no children, so it is a top-level leaf that opens its search
                // directly.
                categories.add(new NavItem("Végétarien", marmiton + "/recettes/recherche.aspx?aqt=" + "vegetarien", "recipes_image_vegetarien", ThemeColors.green, new Intent(this, WebView_Marmiton.class)));

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Glace", marmiton + "/recettes/recherche.aspx?aqt=" + "Glace", "recipes_image_glace", ThemeColors.purple, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Gateau", marmiton + "/recettes/recherche.aspx?aqt=" + "Gateau", "recipes_image_gateau", ThemeColors.purple, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Fruits", marmiton + "/recettes/recherche.aspx?aqt=" + "Fruit", "recipes_image_fruits", ThemeColors.purple, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Crêpes", marmiton + "/recettes/recherche.aspx?aqt=" + "Crêpe", "recipes_image_crepes", ThemeColors.purple, new Intent(this, WebView_Marmiton.class)));
                children.add(new NavItem("Tartes", marmiton + "/recettes/recherche.aspx?aqt=" + "Tarte", "recipes_image_tarte", ThemeColors.purple, new Intent(this, WebView_Marmiton.class)));
                // Search terms are appended without any encoding, so the space in this term is
                // already written as %20 in the literal.
                children.add(new NavItem("Mousses", marmiton + "/recettes/recherche.aspx?aqt=" + "Mousse%20chocolat", "recipes_image_mousse", ThemeColors.purple, new Intent(this, WebView_Marmiton.class)));
                categories.add(new NavItem("Desserts", "recipes_image_dessert", ThemeColors.purple, children));

                // This leaf opens the site's general recipes page rather than a search.
                categories.add(new NavItem("Marmiton", marmiton + "/recettes/", "recipes_image_marmiton", ThemeColors.orange, new Intent(this, WebView_Marmiton.class)));

                // The starred entry has no address: its Intent targets Starreds, and its title
                // comes from a string resource so it follows the device language.
                categories.add(new NavItem(getString(R.string.starredRecipes), "recipes_image_mesrecettes", ThemeColors.yellow, new Intent(this, Starreds.class)));
                // The colour here is a literal hex string instead of a ThemeColors value. The page
                // name picks the language, with index_fr in this branch and index_nl in the next.
                categories.add(new NavItem("Heinz", vendor + "/Heinz/index_fr.html", "recipes_image_heinz", "#469144", new Intent(this, WebView_Heinz.class)));
                break;


            // This branch has the same seven-entry shape, using the "/search/solr/" path followed
            // by a lowercase term.
            case 2:
            case 4:

                categories = new ArrayList<NavItem>();

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Zalm", vtmKoken + "/search/solr/" + "zalm", "recipes_image_saumon", ThemeColors.blue, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Scampi", vtmKoken + "/search/solr/" + "scampi", "recipes_image_scampis", ThemeColors.blue, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Kabeljauw", vtmKoken + "/search/solr/" + "kabeljauw", "recipes_image_cabillaud", ThemeColors.blue, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Garnaal", vtmKoken + "/search/solr/" + "garnaal", "recipes_image_crevettes", ThemeColors.blue, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Tonijn", vtmKoken + "/search/solr/" + "tonijn", "recipes_image_thon", ThemeColors.blue, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Mosselen", vtmKoken + "/search/solr/" + "mosselen", "recipes_image_moule", ThemeColors.blue, new Intent(this, WebView_VTMKoken.class)));
                categories.add(new NavItem("Vis", "recipes_image_cabillaud", ThemeColors.blue, children));

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Gehakt", vtmKoken + "/search/solr/" + "gehakt", "recipes_image_hache", ThemeColors.red, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Kip", vtmKoken + "/search/solr/" + "kip", "recipes_image_poulet", ThemeColors.red, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Varken", vtmKoken + "/search/solr/" + "varken", "recipes_image_porc", ThemeColors.red, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Kalfsvless", vtmKoken + "/search/solr/" + "kalfsvlees", "recipes_image_veau", ThemeColors.red, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Rundvlees", vtmKoken + "/search/solr/" + "rundvlees", "recipes_image_boeuf", ThemeColors.red, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Lam", vtmKoken + "/search/solr/" + "lam", "recipes_image_agneau", ThemeColors.red, new Intent(this, WebView_VTMKoken.class)));
                categories.add(new NavItem("Vlees", "recipes_image_viande", ThemeColors.red, children));

                categories.add(new NavItem("Vegetarisch", vtmKoken + "/search/solr/" + "vegetarisch", "recipes_image_vegetarien", ThemeColors.green, new Intent(this, WebView_VTMKoken.class)));

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Ijs", vtmKoken + "/search/solr/" + "ijs", "recipes_image_glace", ThemeColors.purple, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Gebak", vtmKoken + "/search/solr/" + "gebak", "recipes_image_gateau", ThemeColors.purple, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Fruit", vtmKoken + "/search/solr/" + "fruit", "recipes_image_fruits", ThemeColors.purple, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Pannenkoeken", vtmKoken + "/search/solr/" + "pannenkoeken", "recipes_image_crepes", ThemeColors.purple, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Taarten", vtmKoken + "/search/solr/" + "taarten", "recipes_image_tarte", ThemeColors.purple, new Intent(this, WebView_VTMKoken.class)));
                children.add(new NavItem("Mousse", vtmKoken + "/search/solr/" + "mousse", "recipes_image_mousse", ThemeColors.purple, new Intent(this, WebView_VTMKoken.class)));
                categories.add(new NavItem("Dessert", "recipes_image_dessert", ThemeColors.purple, children));

                categories.add(new NavItem("VTM Koken", vtmKoken + "/zoeken/", "recipes_image_vtm", ThemeColors.lightBlue, new Intent(this, WebView_VTMKoken.class)));
                categories.add(new NavItem(getString(R.string.starredRecipes), "recipes_image_mesrecettes", ThemeColors.yellow, new Intent(this, Starreds.class)));
                categories.add(new NavItem("Heinz", vendor + "/Heinz/index_nl.html", "recipes_image_heinz", "#e6e6e6", new Intent(this, WebView_Heinz.class)));
                break;


            // This branch builds six top-level entries and has no entry using the vendor address.
            case 5:
            case 6:

                categories = new ArrayList<NavItem>();

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Salmon", epicurious + "/tools/searchresults?search=" + "salmon", "recipes_image_saumon", ThemeColors.blue, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Scampi", epicurious + "/tools/searchresults?search=" + "scampi", "recipes_image_scampis", ThemeColors.blue, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Cod", epicurious + "/tools/searchresults?search=" + "cod", "recipes_image_cabillaud", ThemeColors.blue, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Shrimp", epicurious + "/tools/searchresults?search=" + "shrimp", "recipes_image_crevettes", ThemeColors.blue, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Tuna", epicurious + "/tools/searchresults?search=" + "tuna", "recipes_image_thon", ThemeColors.blue, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Salad", epicurious + "/tools/searchresults?search=" + "seafood salad", "recipes_image_seafood_salad", ThemeColors.blue, new Intent(this, WebView_Epicurious.class)));
                categories.add(new NavItem("Fish", "recipes_image_cabillaud", ThemeColors.blue, children));

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Chopped", epicurious + "/tools/searchresults?search=" + "Chopped", "recipes_image_hache", ThemeColors.red, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Chicken", epicurious + "/tools/searchresults?search=" + "chicken", "recipes_image_poulet", ThemeColors.red, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Pork", epicurious + "/tools/searchresults?search=" + "pork", "recipes_image_porc", ThemeColors.red, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Calf", epicurious + "/tools/searchresults?search=" + "calf", "recipes_image_veau", ThemeColors.red, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Beef", epicurious + "/tools/searchresults?search=" + "beef", "recipes_image_boeuf", ThemeColors.red, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Lamb", epicurious + "/tools/searchresults?search=" + "lamb", "recipes_image_agneau", ThemeColors.red, new Intent(this, WebView_Epicurious.class)));
                categories.add(new NavItem("Meat", "recipes_image_viande", ThemeColors.red, children));

                categories.add(new NavItem("Vegetarian", epicurious + "/tools/searchresults?search=" + "vegetarian", "recipes_image_vegetarien", ThemeColors.green, new Intent(this, WebView_Epicurious.class)));

                children = new ArrayList<NavItem>();
                children.add(new NavItem("Ice", epicurious + "/tools/searchresults?search=" + "ice", "recipes_image_glace", ThemeColors.purple, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Cake", epicurious + "/tools/searchresults?search=" + "cake", "recipes_image_gateau", ThemeColors.purple, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Fruits", epicurious + "/tools/searchresults?search=" + "Fruit", "recipes_image_fruits", ThemeColors.purple, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Pancakes", epicurious + "/tools/searchresults?search=" + "pancakes", "recipes_image_crepes", ThemeColors.purple, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Pies", epicurious + "/tools/searchresults?search=" + "pies", "recipes_image_tarte", ThemeColors.purple, new Intent(this, WebView_Epicurious.class)));
                children.add(new NavItem("Mousse", epicurious + "/tools/searchresults?search=" + "Mousse", "recipes_image_mousse", ThemeColors.purple, new Intent(this, WebView_Epicurious.class)));
                categories.add(new NavItem("Desserts", "recipes_image_dessert", ThemeColors.purple, children));

                // The whole-site entry here reuses the image resource named
                // recipes_image_marmiton.
                categories.add(new NavItem("Epicurious", epicurious + "/tools/searchresults", "recipes_image_marmiton", ThemeColors.orange, new Intent(this, WebView_Epicurious.class)));

                categories.add(new NavItem(getString(R.string.starredRecipes), "recipes_image_mesrecettes", ThemeColors.yellow, new Intent(this, Starreds.class)));
                break;
        }

        // This is assigned only after the switch, so it holds null when no case matched.
        this.categories = categories;

        // If the layout has neither view, no adapter is set, but the categories are still stored
        // in the field.
        if (listView != null) {
            listView.setAdapter(new RecipesAdapter(this, this.categories));
        }
        else if (gridView != null) {
            gridView.setAdapter(new RecipesAdapter(this, this.categories));
        }

        // This fires on every onCreate, including each recreation of the activity by the system.
        Analytics2.track(AnalyticsCategory2.Recipe, AnalyticsAction2.Start);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        // Home only triggers back navigation while no fade-out is running. A press during the
        // fade-out falls through to the superclass.
        if (item.getItemId() == android.R.id.home && !isBusy) {
            onBackPressed();
        }
        else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    public void onBackPressed() {
        // With no category open, back behaves as usual and leaves the screen.
        if (currentCategory == null) {
            super.onBackPressed();
        }
        else {
            // This is cleared before animateToCategories runs because that method reads
            // currentCategory to set up the action bar for the top level.
            currentCategory = null;
            animateToCategories(categories);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping always resets to the top level, so returning to the screen never shows a
        // category's children.
        currentCategory = null;

        if (listView != null) {
            listView.setAdapter(new RecipesAdapter(this, this.categories));
        }

        if (gridView != null) {
            gridView.setAdapter(new RecipesAdapter(this, this.categories));
        }

        // The drawer is set up again because animateToCategories may have locked it while a
        // category was open.
        setupNavigationDrawer();
    }

    void animateToCategories(final ArrayList<NavItem> items) {

        // The cast requires the fade_out resource to be an alpha animation; any other type throws
        // ClassCastException. setFillAfter keeps the view transparent when the fade ends, so the
        // old content does not flash back before the adapter swap.
        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);
        ((AlphaAnimation) anim).setFillAfter(true);
        // This 170 ms overrides the duration in the resource. Together with the equal fade-in, the
        // whole swap takes about 340 ms.
        anim.setDuration(170);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
                // This blocks the home button in onOptionsItemSelected for as long as the fade-out
                // runs.
                isBusy = true;
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // The flag is cleared before the fade-in starts, so home presses work again during
                // the fade-in.
                isBusy = false;
                // A new animation object is needed for the fade-in; this local shadows the
                // fade-out one.
                Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
                ((AlphaAnimation) anim).setFillAfter(true);
                anim.setDuration(170);

                if (listView != null) {
                    // The adapter is replaced while the view is still fully transparent, then the
                    // view fades back in with the new items.
                    listView.setAdapter(new RecipesAdapter(Recipes.this, items));
                    listView.startAnimation(anim);
                }
                else if (gridView != null) {
                    gridView.setAdapter(new RecipesAdapter(Recipes.this, items));
                    gridView.startAnimation(anim);
                }
            }
        });

        // Only one view is animated, with listView preferred. If neither exists, no animation
        // starts, the listener never fires and the items are never shown.
        if (listView != null) {
            listView.startAnimation(anim);
        }
        else if (gridView != null) {
            gridView.startAnimation(anim);
        }

        // Setup up action bar
        if (currentCategory == null) {
            // This runs as soon as the fade-out starts, not when it ends. With no current
            // category, the drawer is set up again and its icon is restored.
            setupNavigationDrawer();
            getSupportActionBar().setIcon(R.drawable.ic_drawer_myshopi);
        }
        else {
            // While a category is open, the drawer is locked and the icon becomes a back arrow. A
            // home press then goes to onBackPressed through onOptionsItemSelected.
            lockMenuDrawer(true);
            getSupportActionBar().setIcon(R.drawable.ic_action_backward);
        }
    }
}
