package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;

/**
 * Picks the aisle (parent category) of a product, one level per screen, starting at current or at
 * the root. The chosen guid is returned as "ParentCategory"; deeper levels forward the result.
 */
public class SelectAisle extends BaseActivity {
	/** The category whose children are listed; read by SelectAisleAdapter when it is built. */
	public static com.renmenex.myshopi.locale.Category2 current;

	/** Name of the product being placed, shown as the title and passed to deeper levels. */
	String categoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_aisle);

		if (current == null)
			current = CategoryCache.getRoot();
		categoryName = getIntent().getStringExtra("categoryName");
		getSupportActionBar().setTitle(current.isRoot() ? getString(R.string.selectAnAisle) : current.getDisplayName());
		if (categoryName != null)
			getSupportActionBar().setSubtitle(categoryName);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new SelectAisleAdapter(this, getBaseContext()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4678: a category created from the last row is the choice.
		if (requestCode == 4678 && resultCode == RESULT_OK && data != null && data.hasExtra("categoryGuid")) {
			setResult(RESULT_OK, new Intent().putExtra("ParentCategory", data.getStringExtra("categoryGuid")));
			current = null;
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving without a choice: the next selection starts at the root again.
		current = null;
		super.onBackPressed();
	}
}
