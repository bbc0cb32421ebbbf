/*
 * Screen that returns the uuid of a chosen shopping list to its caller. onCreate shows the cached
 * lists sorted, plus a last row for a new list. A click either returns the list through returnList
 * or starts list creation, and onActivityResult passes a created list's guid back the same way.
 * createList is the step subclasses replace to change how a list gets made.
 */
package com.renmenex.settings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Create_List;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks a shopping list: extraTitle is shown above the lists; the chosen list's guid comes back as
 * resultListGuid. The last row creates a new list (at once when extraCreateIfNone and there is
 * none).
 */
public class SelectList extends BaseActivity implements AdapterView.OnItemClickListener {

  /**
   * Request code that matches the creation result in onActivityResult.
   */
  static final int REQUEST_CREATE_LIST = 6548;

  ArrayList<ShoppingList2> lists = new ArrayList<ShoppingList2>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_select_list);
    getSupportActionBar().setTitle(R.string.chooseAList);

    String title = getIntent().getStringExtra("extraTitle");
    TextView titleView = (TextView) findViewById(R.id.textView_Title);
    titleView.setText(title);
    titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);

    lists.addAll(ListCache.getLists());
    Collections.sort(lists);
    ArrayList<String> names = new ArrayList<String>();
    for (ShoppingList2 list : lists) {
      names.add(list.name);
    }
    names.add(getString(R.string.newList));

    ListView listView = (ListView) findViewById(R.id.listView);
    listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    listView.setOnItemClickListener(this);

    // Creation starts only on first launch, not when the screen is recreated, so it is not opened
    // twice.
    if (savedInstanceState == null && lists.size() == 0 && getIntent().getBooleanExtra("extraCreateIfNone", false)) {
      createList();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows 0..size-1 are lists and the row after them is the new-list row; with two lists, row 2
    // creates.
    if (position < lists.size()) {
      returnList(lists.get(position));
    } else {
      createList();
    }
  }

  protected void createList() {
    startActivityForResult(new Intent(this, Create_List.class), REQUEST_CREATE_LIST);
  }

  protected final void returnList(ShoppingList2 list) {
    setResult(RESULT_OK, new Intent().putExtra("resultListGuid", list.uuid.toString()));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or empty creation leaves the picker open for another choice.
    if (requestCode == REQUEST_CREATE_LIST && resultCode == RESULT_OK && data != null) {
      setResult(RESULT_OK, new Intent().putExtra("resultListGuid", data.getStringExtra("shopListGuid")));
      finish();
    }
  }
}
