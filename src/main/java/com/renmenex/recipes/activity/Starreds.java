/*
 * Lists the starred recipes held in RecipeCache and lets the user reorder or remove them in a
 * drag-and-drop edit mode. Two list views share the screen: listView with StarredAdapter for
 * viewing and editListView with StarredEditAdapter for editing, and toggleEditMode swaps which one
 * is visible. Leaving edit mode, through the menu item or the back key, writes each recipe's
 * position back as its sortOrder and saves it. refreshContent runs on every resume, re-sorts the
 * list and refreshes both adapters.
 */
package com.renmenex.recipes.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;

public class Starreds extends BaseActivity {

    ListView listView;
    DragSortListView editListView;

    /**
     * True while the drag-sort list is shown; it decides the menu contents, the back key's effect
     * and whether refreshContent touches the empty view.
     */
    boolean editMode;

    StarredAdapter adapter;
    StarredEditAdapter editAdapter;
    ArrayList<Recipe> recipes;

    // Asks for confirmation before deleting a starred recipe
    static void showDeleteDialog(Starreds starreds, Recipe recipe) {
        new AlertDialog.Builder(starreds).setTitle(recipe.title)
                .setMessage(starreds.getString(R.string.thisRecipeWillBeDeleted))
                .setPositiveButton(starreds.getResources().getString(R.string.ok),
                        new DeleteRecipeConfirmListener(starreds, recipe))
                .setNegativeButton(starreds.getResources().getString(R.string.cancel),
                        new DismissDialogListener(starreds))
                .create().show();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode, which also saves the new order, instead of closing
        // the screen.
        if (editMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipes_starred_recipes);
        showBackNavigation(true);
        getSupportActionBar().setIcon(R.drawable.ic_action_backward);

        recipes = RecipeCache.getRecipes();
        // Sorted with the recipes' natural ordering before either adapter is built.
        Collections.sort(recipes);

        adapter = new StarredAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        editListView = (DragSortListView) findViewById(R.id.listView_EditMode);
        // The listener fields are set when the object is constructed, so they already exist here.
        editListView.setDropListener(dropListener);
        editListView.setRemoveListener(removeListener);

        editAdapter = new StarredEditAdapter(this);
        editListView.setAdapter(editAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (editMode) {
            // This item is added only in edit mode; its id must match the 123 checked in
            // onOptionsItemSelected.
            MenuItem itemDone = menu.add(0, 123, 0,
                    getString(R.string.ok));
            MenuItemCompat.setShowAsAction(itemDone,
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemDone.setIcon(R.drawable.ic_action_ok);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            returnValue = true;
        } else if (item.getItemId() == 123) {
            toggleEditMode();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    final void toggleEditMode() {
        if (editMode) {
            editMode = false;
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            editListView.setVisibility(View.GONE);

            // Each recipe's sortOrder becomes its index in the cache list, so recipes A, B, C in
            // that order get 0, 1 and 2 and are saved one by one.
            for (Recipe recipe : RecipeCache.getRecipes()) {
                recipe.sortOrder = RecipeCache.getRecipes().indexOf(recipe);
                recipe.save(true);
            }

            // Runs after listView was made visible, so an empty cache hides it again and shows the
            // empty text.
            updateEmptyView();
        } else {
            editMode = true;
            editAdapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            editListView.setVisibility(View.VISIBLE);
        }
        // Rebuilds the options menu so the done item appears or disappears with the mode.
        supportInvalidateOptionsMenu();
    }

    final void updateEmptyView() {
        if (RecipeCache.getRecipes().size() > 0) {
            listView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView_Empty))
                    .setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.textView_Empty))
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void refreshContent() {
        super.refreshContent();
        Collections.sort(recipes);
        editAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // updateEmptyView makes listView visible when recipes exist, which would overlap the edit
        // list, so it is skipped in edit mode.
        if (!editMode) {
            updateEmptyView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContent();
    }

    private DragSortListView.DropListener dropListener = new ReorderRecipeListener(this);

    private DragSortListView.RemoveListener removeListener = new RemoveRecipeListener(this);

}
