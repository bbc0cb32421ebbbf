/*
 * Screen that turns the subcategories of one category on or off with checkable rows. The parent is
 * the inherited shownCategory or, when that is null, the root. shelves and the adapter rows share
 * the same order, so a row position indexes shelves directly. Each click writes the row's new
 * checked state into the shelf's extension and saves it.
 */
package com.renmenex.settings.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;

import java.util.ArrayList;

/**
 * Which shelves of the catalogue page's current category are displayed: a checked row is an
 * enabled category (its extension, stored and synced).
 */
public class ShelvesDisplayed extends BaseActivity implements AdapterView.OnItemClickListener {

  ArrayList<Category2> shelves = new ArrayList<Category2>();
  ListView listView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_shelves_displayed);
    getSupportActionBar().setTitle(R.string.shelvesDisplayed);

    Category2 parent = shownCategory != null ? shownCategory : CategoryCache.getRoot();
    shelves.addAll(parent.getChildren());
    ArrayList<String> names = new ArrayList<String>();
    for (Category2 shelf : shelves) {
      names.add(shelf.getDisplayName());
    }
    listView = (ListView) findViewById(R.id.listView);
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    // Rows start checked to match each shelf's current enabled state.
    for (int i = 0; i < shelves.size(); i++) {
      listView.setItemChecked(i, shelves.get(i).isEnabled());
    }
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Category2 shelf = shelves.get(position);
    // In multiple-choice mode the ListView toggles the row before calling this listener, so
    // isItemChecked already holds the new state.
    shelf.extension.enabled = listView.isItemChecked(position);
    shelf.extension.save(true);
  }
}
