/*
 * Lists activity.recipes with a title and a loaded image per row. A tap opens the recipe's URL in
 * a viewer activity, and a long press toggles the activity's edit mode. Every data accessor goes
 * through getRecipe, which subclasses can override.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.R;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.helpers.LoaderImageView;

public class StarredAdapter extends BaseAdapter {
	final Starreds activity;

	public StarredAdapter(final Starreds starreds) {
		super();
		this.activity = starreds;
	}

	private View.OnClickListener openListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {

			// The row view's tag is the StarredHolder set in getView, whose recipe is refreshed on
			// each bind.
			final Recipe recipe = ((StarredHolder) v.getTag()).recipe;
			Intent intent;
			// URLs containing "heinz" in any case open in the Heinz viewer. Otherwise the
			// language decides: "nl" opens the VTM viewer and any other value opens Marmiton.
			if (recipe.url.toLowerCase().contains("heinz"))
				intent = new Intent(activity, WebView_Heinz.class);
			else if (Parameters.getString(ParameterKey.langue).equals("nl"))
				intent = new Intent(activity, WebView_VTMKoken.class);
			else
				intent = new Intent(activity, WebView_Marmiton.class);
			// recipe.url is what gets passed on as the page URL.
			intent.putExtra("urlExtra", recipe.url);
			activity.startActivity(intent);
		}
	};

	private View.OnLongClickListener editModeListener = new View.OnLongClickListener() {
		@Override
		public final boolean onLongClick(final View v) {

			activity.toggleEditMode();
			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}
	};

	/**
	 * Indexes straight into activity.recipes; a position out of range throws
	 * IndexOutOfBoundsException.
	 */
	public Recipe getRecipe(final int position) {
		return activity.recipes.get(position);
	}

	@Override
	public int getCount() {
		return activity.recipes.size();
	}

	@Override
	public Object getItem(final int position) {
		return getRecipe(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final Recipe recipe = getRecipe(position);
		View view;
		StarredHolder holder;
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(R.layout.recipes_starred_recipes_lv_item,
					parent, false);
			holder = new StarredHolder(this);
			holder.titleView = (TextView) view.findViewById(R.id.textView);
			holder.imageView = (LoaderImageView) view.findViewById(R.id.imageView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StarredHolder) view.getTag();
		}
		// Updated on every bind so openListener opens this row's recipe and not one a recycled
		// view showed earlier.
		holder.recipe = recipe;
		holder.titleView.setText(recipe.title);
		// The recipe drawable is the fallback image passed along with recipe.imageUrl.
		holder.imageView.loadImage(recipe.imageUrl,
				activity.getResources().getDrawable(R.drawable.recipe));
		view.setOnClickListener(openListener);
		view.setOnLongClickListener(editModeListener);
		return view;
	}
}
