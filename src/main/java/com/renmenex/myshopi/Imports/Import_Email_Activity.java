/*
 * Turns the import intent into list items with readItems, which subclasses override for other
 * payloads, and shows each item with its quantity. On Import it adds every item to one list: with
 * exactly one list it imports straight away, otherwise SelectList picks or creates one and
 * onActivityResult imports into it. Each way out goes through goHome. goHome clears back to the
 * region's home screen and, after an import, passes the widget action that Landing handles in
 * onResume to open the list.
 */
package com.renmenex.myshopi.Imports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.FeatureFlags;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.Activities.ShoppingLists;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.settings.Activities.SelectList;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Imports a list shared by e-mail (ShareTextBuilder.buildShareHtml): raw_data holds the URL-encoded
 * records, joined by "@&", each flag!&id[;&name;&parentId]!&quantity!&label!&unit!&checked. The
 * items are shown, then added to the list the user picks, which then opens.
 */
public class Import_Email_Activity extends BaseActivity implements View.OnClickListener {

  /**
   * Request code that onActivityResult checks to recognise the SelectList answer.
   */
  static final int REQUEST_SELECT_LIST = 7731;

  ArrayList<ListItem2> items = new ArrayList<ListItem2>();
  Button importButton, cancelButton;

  /**
   * The items the payload carries; products unknown here are made as new products (stored when
   * the item is added).
   */
  protected ArrayList<ListItem2> readItems(Intent intent) {
    ArrayList<ListItem2> result = new ArrayList<ListItem2>();
    String raw = intent.getStringExtra("raw_data");
    if (raw == null) {
      return result;
    }
    try {
      // If decoding fails, the raw text is kept as received and still split into records.
      raw = URLDecoder.decode(raw, "UTF-8");
    } catch (Exception e) {
      // kept as given
    }
    // Example record "0!&<id>!&2!&kg!&3!&1": flag 0, the product id, quantity 2, label kg, unit 3,
    // and checked, because the last field is 1.
    for (String record : raw.split("@&")) {
      String[] fields = record.split("!&");
      // Records with fewer than six fields are skipped.
      if (fields.length < 6) {
        continue;
      }
      try {
        String[] product = fields[1].split(";&");
        Category2 category = CategoryCache.getCategory(UUID.fromString(product[0]));
        // Only an unknown product with flag 1, a name and a parent id becomes a new product; any
        // other unknown id drops the record.
        if (category == null && fields[0].equals("1") && product.length >= 3) {
          UUID parentId = UUID.fromString(product[2]);
          if (CategoryCache.getCategory(parentId) == null) {
            // An unknown parent falls back to the default root, so the new product still has
            // somewhere to go.
            parentId = Category2.DEFAULT_ROOT_ID;
          }
          category = newProduct(product[1], parentId);
        }
        if (category == null) {
          continue;
        }
        // Unparsable numbers become 0 through the helpers instead of dropping the record.
        Quantity quantity = new Quantity(fields[3], parseFloat(fields[2]), parseInt(fields[4]));
        // Each item gets a fresh id, so importing the same payload twice adds separate items.
        result.add(new ListItem2(UUID.randomUUID(), category, quantity, fields[5].equals("1"), null, null));
      } catch (IllegalArgumentException e) {
        // a record with a broken id is skipped
      }
    }
    return result;
  }

  static Category2 newProduct(String name, UUID parentId) {
    Category2 category = new Category2(UUID.randomUUID(), name, name, null, parentId, new ArrayList<Unit>(),
        new String[]{name}, 99999, true, "000000000000", true, false, null);
    // Marked dirty so the new product is stored when the item is added.
    category.dirty = true;
    return category;
  }

  private static float parseFloat(String s) {
    try {
      return Float.parseFloat(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static int parseInt(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.import_items);
    getSupportActionBar().setTitle(R.string.importTitle);

    items = readItems(getIntent());

    ArrayList<String> names = new ArrayList<String>();
    for (ListItem2 item : items) {
      names.add(item.category.getDisplayName() + " (" + item.getDisplayText(this) + ")");
    }
    ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

    TextView title = (TextView) findViewById(R.id.textView_Title);
    importButton = (Button) findViewById(R.id.bt_Import);
    cancelButton = (Button) findViewById(R.id.bt_Cancel);
    importButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    // With nothing to import, the Import button is disabled, so importInto never runs on an empty
    // item list.
    if (items.size() == 0) {
      title.setText(R.string.importNothing);
      importButton.setEnabled(false);
    } else {
      title.setText(getResources().getQuantityString(R.plurals.importXProducts, items.size(), items.size()));
    }
  }

  @Override
  public void onClick(View v) {
    if (v == importButton) {
      // Exactly one list skips the picker; zero or several lists open SelectList, which is asked
      // to create a list when none exists.
      if (ListCache.getLists().size() == 1) {
        importInto(ListCache.getLists().get(0));
      } else {
        startActivityForResult(new Intent(this, SelectList.class)
            .putExtra("extraTitle", getString(R.string.importInWhichList))
            .putExtra("extraCreateIfNone", true), REQUEST_SELECT_LIST);
      }
    } else if (v == cancelButton) {
      goHome(null);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_SELECT_LIST && resultCode == RESULT_OK && data != null) {
      ShoppingList2 list = ListCache.getList(UUID.fromString(data.getStringExtra("resultListGuid")));
      if (list != null) {
        importInto(list);
      }
    }
  }

  void importInto(ShoppingList2 list) {
    for (ListItem2 item : items) {
      list.addItem(item, true);
    }
    Toast.makeText(this, getResources().getQuantityString(R.plurals.importXProducts, items.size(), items.size())
        + " : " + list.name, Toast.LENGTH_SHORT).show();
    goHome(list);
  }

  /**
   * Opens the home screen, which opens the list when one is given.
   */
  void goHome(ShoppingList2 list) {
    // Belgium's home is Landing. CLEAR_TOP closes the screens above an existing home instance in
    // the task.
    Intent intent = new Intent(this, FeatureFlags.isBelgium() ? Landing.class : ShoppingLists.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (list != null) {
      // Landing handles this action in onResume by opening the list with this guid.
      intent.setAction("actionWidgetGotoShoppingList").putExtra("extraWidgetShoppingListGuid", list.uuid.toString());
    }
    startActivity(intent);
    finish();
  }

  @Override
  public void exitScreen() {
    goHome(null);
  }
}
