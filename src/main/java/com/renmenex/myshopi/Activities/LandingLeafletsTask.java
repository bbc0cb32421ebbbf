/*
 * Fetches leaflet areas in the background and adds one section view per visible area to Landing's
 * container. Each section has a grid of leaflets and a More button that opens Tab_Fragments. When
 * the list is null or empty, a single placeholder section with a message is added instead. The UI
 * work is posted to a main-looper Handler. Each new view is inserted just before the container's
 * last child when Landing.shouldPromoteFirst() is true, and appended otherwise.
 */
package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.helpers.DimensionUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.helpers.Views.ExpandedGridView;
import com.renmenex.leaflets.Activities.Tab_Fragments;
import com.renmenex.leaflets.model.LeafletSection;
import com.renmenex.leaflets.cache.LeafletAreaCache;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

final class LandingLeafletsTask extends AsyncTask {

	final Landing landing;

	LandingLeafletsTask(Landing landing) {
		this.landing = landing;
	}

	@Override
	protected final Object doInBackground(Object[] data) {
		return LeafletAreaCache.getLeafletAreas();
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected final void onPostExecute(Object data) {
		final ArrayList<LeafletSection> sections = (ArrayList<LeafletSection>) data;
		super.onPostExecute(sections);

		try {
			Handler mHandler = new Handler(landing.getMainLooper());

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (sections != null && sections.size() > 0) {
						for (LeafletSection section : sections) {
							if (section.visible) {
								// The index is recomputed for each section so sections keep their
								// order. For example, with 3 children and promotion first, the
								// first section goes in at index 2 and the next at index 3, both
								// ahead of the original last child.
								int index = Landing.shouldPromoteFirst() ? landing.container.getChildCount() - 1 : landing.container.getChildCount();
								LinearLayout container = landing.container;

								View sectionView = landing.getLayoutInflater().inflate(R.layout.landing_area_leaflet, null);
								((TextView) sectionView.findViewById(R.id.textView)).setText(section.name);
								((ExpandedGridView) sectionView.findViewById(R.id.gridView)).setAdapter(new LeafletAdapter(landing, section.leaflets));

								((TextView) sectionView.findViewById(R.id.bt_More)).setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										landing.startActivity(new Intent(landing, Tab_Fragments.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
									}
								});

								container.addView(sectionView, index);
							}
						}
					} else {
						// A non-null empty list means no leaflets yet. A null list is shown as a
						// connection error when a network is connected, and as a prompt to connect
						// otherwise.
						String message = sections != null ? landing.getString(R.string.Soon_new_leaflets) : NetworkUtils.isConnected(landing.getBaseContext()) ? landing.getString(R.string.connectionError) : landing.getString(R.string.Connect_to_internet_to_access_leaflets);

						int index = Landing.shouldPromoteFirst() ? landing.container.getChildCount() - 1 : landing.container.getChildCount();

						View messageView = landing.getLayoutInflater().inflate(R.layout.landing_area_leaflet, null);
						// The rows area is forced to 120 dp tall, given a fixed title and
						// centered, so the single message line sits in its middle.
						LinearLayout   rowsContainer = (LinearLayout) messageView.findViewById(R.id.linearLayout);

						((LinearLayout.LayoutParams) rowsContainer.getLayoutParams()).height = (int) DimensionUtils.dpToPx(landing.getResources(), 120);
						((TextView) messageView.findViewById(R.id.textView)).setText("Top Folders");

						((TextView) messageView.findViewById(R.id.bt_More)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								landing.startActivity(new Intent(landing, Tab_Fragments.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							}
						});

						rowsContainer.setGravity(Gravity.CENTER);


						TextView body = (TextView) landing.getLayoutInflater().inflate(R.layout.landing_area_promotion_no_promo_item, null);
						body.setText(message);

						rowsContainer.addView(body);

						landing.container.addView(messageView, index);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
