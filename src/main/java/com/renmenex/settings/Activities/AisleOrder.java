/*
 * Lets the user reorder the top-level categories for one shopping list and saves the result
 * straight away. onCreate loads the list named by the extraListGuid extra, copies the root
 * category's children into aisles and lets the list reorder them. The adapter draws one row per
 * aisle with up and down buttons that call move. move shifts one entry in aisles, refreshes the
 * adapter and writes the whole order back as pipe-joined ids, so aisles is the one state that the
 * screen and the stored order share.
 */
package com.renmenex.settings.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ShoppingList2;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The order of the aisles (top-level categories) in one list (extraListGuid), kept in the list's
 * itemOrderIds ("id|id|..."), moved with up and down buttons.
 */
public class AisleOrder extends BaseActivity {

  /**
   * Null when no list matches the guid; then a move changes only the order on screen.
   */
  ShoppingList2 list;
  ArrayList<Category2> aisles = new ArrayList<Category2>();
  AisleAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_aisle_order);
    getSupportActionBar().setTitle(R.string.aisleOrder);

    list = ListCache.getList(UUID.fromString(getIntent().getStringExtra("extraListGuid")));
    aisles.addAll(CategoryCache.getRoot().getChildren());
    if (list != null) {
      list.sortByItemOrder(aisles);
    }
    adapter = new AisleAdapter();
    ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
  }

  /**
   * Moves the aisle at position by offset (-1 up, +1 down) and stores the new order. Example with
   * [A, B, C]: move(2, -1) gives target 1, removes C and inserts it at 1, giving [A, C, B] and
   * itemOrderIds "idA|idC|idB". Up on the first row or Down on the last gives a target outside
   * 0..size-1, and nothing happens.
   */
  void move(int position, int offset) {
    int target = position + offset;
    if (target < 0 || target >= aisles.size()) {
      return;
    }
    aisles.add(target, aisles.remove(position));
    adapter.notifyDataSetChanged();

    StringBuilder ids = new StringBuilder();
    for (Category2 aisle : aisles) {
      if (ids.length() > 0) {
        ids.append('|');
      }
      ids.append(aisle.id.toString());
    }
    if (list != null) {
      list.itemOrderIds = ids.toString();
      list.save(true, true);
    }
  }

  final class AisleAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return aisles.size();
    }

    @Override
    public Object getItem(int position) {
      return aisles.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      if (view == null) {
        view = getLayoutInflater().inflate(R.layout.settings_aisle_order_item, parent, false);
      }
      ((TextView) view.findViewById(R.id.textView)).setText(aisles.get(position).getDisplayName());
      // Listeners are set again on every bind so that a recycled row acts on its new position, not
      // the one it showed before.
      view.findViewById(R.id.bt_Up).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          move(position, -1);
        }
      });
      view.findViewById(R.id.bt_Down).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          move(position, 1);
        }
      });
      return view;
    }
  }
}
