/*
 * Feeds the activity's NavItem list to either its grid view, one item per cell, or its list view,
 * two items per row. Each cell shows the item's title and colour, both taken from imageUrl, and an
 * icon found by drawable name in url. Tapping an item that has children sets currentCategory and
 * animates to those children; tapping a leaf starts the item's intent. Without a grid view and
 * with an odd item count, the last row is a banner that opens WebView_Heinz on a partner page
 * instead.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.R;
import com.renmenex.recipes.helpers.NavItem;

import java.util.ArrayList;

final class RecipesAdapter extends BaseAdapter {
	final Recipes activity;

	public RecipesAdapter(final Recipes activity, final ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	private View.OnClickListener recipeOpenListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			activity.currentCategory = (NavItem) v.getTag();
			activity.animateToCategories(activity.currentCategory.children);
		}
	};

	private View.OnClickListener linkOpenListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			activity.startActivity(((NavItem) v.getTag()).intent);
		}
	};
	ArrayList<NavItem> items;

	@Override
	public int getCount() {
		// List mode pairs items, rounding up: 5 items give (5+1)/2 = 3 rows. Grid mode uses one
		// cell per item.
		return activity.listView != null ? (items.size() + 1) / 2 : items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public int getItemViewType(final int position) {
		// The banner row gets its own view type so it is never recycled as a recipe row. For 5
		// items in list mode, getCount is 3, so position 2 is type 1.
		return activity.gridView == null && items.size() % 2 != 0 && position >= getCount() - 1 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view;
		// The same condition as getItemViewType; both must change together or recycled views get
		// the wrong layout.
		if (activity.gridView == null && items.size() % 2 != 0 && position >= getCount() - 1) {
			// OPEN ABC WEB BROWSER
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(R.layout.recipes_heinz_item, null);
			} else {
				view = convertView;
			}
			// Builds the page from the site URL and the lowercased language, so language "FR"
			// gives /partner/index_fr.html.
			view.findViewById(R.id.abc).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					activity.startActivity(new Intent(activity, WebView_Heinz.class).putExtra(
							"urlExtra",
							Recipes.siteUrl("www.vendor.example") + "/partner/index_"
									+ Parameters.getString(ParameterKey.langue).toLowerCase() + ".html"));


				}
			});

		} else {

			RecipeHolder holder;
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(R.layout.recipes_item, parent, false);
				holder = new RecipeHolder(this);
				holder.titleView = (TextView) view.findViewById(R.id.textView);
				holder.iconView = (ImageView) view.findViewById(R.id.imageView);
				holder.colorView = (ImageView) view.findViewById(R.id.imageView_Color);
				holder.cellLayout = (RelativeLayout) view.findViewById(R.id.cellLayout);
				if (activity.listView != null) {
					holder.titleView2 = (TextView) view.findViewById(R.id.textView2);
					holder.iconView2 = (ImageView) view.findViewById(R.id.imageView2);
					holder.colorView2 = (ImageView) view.findViewById(R.id.imageView_Color2);
					holder.cellLayout2 = (RelativeLayout) view.findViewById(R.id.cellLayout2);
				}
			} else {
				view = convertView;
				holder = (RecipeHolder) view.getTag();
			}

			// The tag is set on every bind, so the holder from a new row stays attached to its
			// view for later recycling.
			view.setTag(holder);

			// In list mode, row p shows items 2p and 2p+1; row 1 shows items 2 and 3.
			NavItem item = activity.gridView != null ? items.get(position)
					: items.get(position * 2);
			holder.cellLayout.setTag(item);
			holder.titleView.setText(item.title);
			// imageUrl holds a colour string here; Color.parseColor throws
			// IllegalArgumentException if it is not one.
			holder.titleView.setTextColor(Color.parseColor(item.imageUrl));
			holder.colorView.setBackgroundColor(Color.parseColor(item.imageUrl));
			// getIdentifier returns 0 when no drawable has that name.
			holder.iconView.setImageResource(activity.getResources().getIdentifier(item.url,
					"drawable", activity.getPackageName()));
			// The click listener must be reset on each bind, since a recycled cell may have held
			// the other kind of item.
			if (item.children != null)
				holder.cellLayout.setOnClickListener(recipeOpenListener);
			else
				holder.cellLayout.setOnClickListener(linkOpenListener);



			if (activity.listView != null) {
				// The second item of the pair. When gridView is null, an odd count sends the last
				// row to the banner branch, so this reaches only full pairs.
				item = items.get(position * 2 + 1);

				holder.cellLayout2.setTag(item);
				holder.titleView2.setText(item.title);
				holder.titleView2.setTextColor(Color.parseColor(item.imageUrl));
				holder.colorView2.setBackgroundColor(Color.parseColor(item.imageUrl));

				holder.iconView2.setImageResource(activity.getResources().getIdentifier(item.url,
						"drawable", activity.getPackageName()));

				if (item.children != null)
					holder.cellLayout2.setOnClickListener(recipeOpenListener);
				else
					holder.cellLayout2.setOnClickListener(linkOpenListener);
			}
		}
		return view;
	}

}
