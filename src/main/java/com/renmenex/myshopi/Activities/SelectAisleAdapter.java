/*
 * Lets the user walk down a category tree and pick one category as a parent, with one list row per
 * category plus a final "create a category" row. The constructor takes a snapshot of the enabled,
 * unlocked visible children of the static SelectAisle.current. It places the default root first
 * and, below the root level, puts current itself ahead of everything. Tapping a leaf or the
 * current category returns its id and finishes the activity. Tapping a category with children
 * makes it current and relaunches SelectAisle one level down. SelectAisle.current is shared state
 * and must be non-null while this adapter is built and drawn.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.locale.Category2;

import java.util.ArrayList;

public final class SelectAisleAdapter extends BaseAdapter {

	/**
	 * Filled once by the constructor; its order is the display order.
	 */
	ArrayList<Category2> aisles = new ArrayList<Category2>();
	/**
	 * Set to the row just bound; getView returns it.
	 */
	View currentView;
	final SelectAisle activity;
	Context context;

	private Category2 getAisleAt(int index) {
		return aisles.get(index);
	}

	public SelectAisleAdapter(SelectAisle activity, Context con) {
		this.activity = activity;
		for (final Category2 category : SelectAisle.current.getVisibleChildren()) {
			if (!category.isEnabled())
				continue;

			if (category.locked) continue;

			// The default root goes to index 0, but when current is not the root, the insert below
			// pushes current ahead of it.
			if (category.id.equals(Category2.DEFAULT_ROOT_ID))
				aisles.add(0, category);
			else
				aisles.add(category);
		}
		if (!SelectAisle.current.isRoot())
			aisles.add(0, SelectAisle.current);

		this.context = con;
	}

	@Override
	public int getCount() {
		// The extra position past the aisles is the create row drawn by getView's else branch.
		return aisles.size() + 1;
	}

	@Override
	public Object getItem(final int arg0) {
		return getAisleAt(arg0);
	}

	@Override
	public long getItemId(final int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (position < aisles.size()) {
			final Category2 category = getAisleAt(position);
			// Both row kinds use one layout, so a recycled row of either kind can be rebound here;
			// the tag carries the category into the click listeners.
			convertView = (convertView == null) ? (activity.getLayoutInflater().inflate(R.layout.select_aisle_list_item, parent, false)) : convertView;
			currentView = convertView;
			convertView.setTag(category);
			final TextView label = (TextView) convertView.findViewById(R.id.select_aisle_Text);
			label.setText(category.getDisplayName());
			final ImageView image = (ImageView) convertView.findViewById(R.id.select_aisle_image);
			ImageLoader.loadProductImage(category, image, context, null);

			// GONE removes the layout's space; INVISIBLE hides it but keeps its space.
			if (category.isTopLevel() || category == SelectAisle.current) {
				final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.select_aisle_linearLayout);
				linearLayout.setVisibility(View.GONE);
			} else {
				final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.select_aisle_linearLayout);
				linearLayout.setVisibility(View.INVISIBLE);
			}

			// A category with no visible children, or the current one, is a final choice and
			// cannot be entered further.
			if (category.getVisibleChildren().size() == 0 || category == SelectAisle.current) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.setResult(Activity.RESULT_OK, new Intent()
								.putExtra("ParentCategory", ((Category2)view.getTag()).id.toString()));
						SelectAisle.current = null;
						activity.finish();
					}
				});
			}
			else  {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the
						// new SelectAisle, so this one can finish now.
						SelectAisle.current = (Category2)view.getTag();
						activity.startActivity(new Intent(activity, SelectAisle.class)
								.putExtra("categoryName", activity.categoryName)
								.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
						);
						activity.finish();
					}
				});
			}


		} else {
			convertView = (convertView == null) ? (activity.getLayoutInflater().inflate(R.layout.select_aisle_list_item, parent, false)) : convertView;
			currentView = convertView;
			final TextView label = (TextView) convertView.findViewById(R.id.select_aisle_Text);
			label.setText(activity.getString(R.string.createACategory));
			final ImageView image = (ImageView) convertView.findViewById(R.id.select_aisle_image);
			image.setImageResource(R.drawable.create_aisle);


			// Below the root level the create row keeps the layout's space, matching the child
			// rows.
			if (!SelectAisle.current.isRoot()) {
				final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.select_aisle_linearLayout);
				linearLayout.setVisibility(View.INVISIBLE);
			} else {
				final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.select_aisle_linearLayout);
				linearLayout.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The new category is created under the current one; request code 4678
					// identifies the reply in the activity.
					activity.startActivityForResult(
							new Intent(activity, CreateParentCategory.class)
									.putExtra("parentCategoryGuid", SelectAisle.current.id.toString()),
							4678);

				}
			});

		}

		return currentView;

	}


}
