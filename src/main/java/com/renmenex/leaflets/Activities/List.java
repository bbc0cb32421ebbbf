package com.renmenex.leaflets.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.cache.RetailerCache;
import com.renmenex.leaflets.cache.TagCache;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * The leaflets of one category (extra "extraLeafetCategoryID") or of one retailer (extra
 * "extraLeafletRetailerID"). Exactly one of category and retailer is set.
 */
public class List extends BaseActivity {
  LeafletFolder category;
  Retailer retailer;

  /**
   * Opens the viewer on a leaflet; it needs a connection, so offline only a toast is shown. From
   * a category list the category goes along, for the viewer's "other leaflets" strip.
   */
  public static void openLeaflet(Activity activity, Leaflet leaflet) {
    if (!NetworkUtils.isConnected(activity)) {
      Toast.makeText(activity, R.string.Connect_to_internet_to_access_leaflets, Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent(activity, Viewer.class).putExtra("extraLeafletGuid", leaflet.guid.toString());
    if (activity instanceof List && ((List) activity).category != null) {
      intent.putExtra("extraLeafletTagGuid", ((List) activity).category.guid.toString());
    }
    activity.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.leaflets_list);
    showBackNavigation(false);

    ArrayList<Leaflet> leaflets = new ArrayList<Leaflet>();
    if (getIntent().hasExtra("extraLeafetCategoryID")) {
      category = TagCache.getTag(UUID.fromString(getIntent().getStringExtra("extraLeafetCategoryID")));
      if (category != null) {
        getSupportActionBar().setTitle(category.name);
        leaflets.addAll(category.getLeaflets());
      }
    } else if (getIntent().hasExtra("extraLeafletRetailerID")) {
      retailer = RetailerCache.getRetailer(UUID.fromString(getIntent().getStringExtra("extraLeafletRetailerID")));
      if (retailer != null) {
        getSupportActionBar().setTitle(retailer.name);
        // A copy: the retailer's own list is shared.
        leaflets.addAll(retailer.getLeaflets());
        Collections.sort(leaflets);
      }
    }

    GridView gridView = (GridView) findViewById(R.id.gridView);
    gridView.setAdapter(new LeafletListAdapter(this, leaflets));
    TextView emptyView = (TextView) findViewById(R.id.textView_Empty);
    emptyView.setVisibility(leaflets.isEmpty() ? View.VISIBLE : View.GONE);
  }
}
