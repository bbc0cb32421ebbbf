/*
 * Feeds a sticky-header grid with leaflets grouped by section. The constructor flattens every
 * section's leaflets into one list, so item positions run across all sections in list order, while
 * the header methods report how many sections there are and how big each one is. getView reuses
 * rows through a ViewHolder, fills in the title and preview image, and attaches a click listener.
 * The listener opens Viewer with the leaflet's GUID when the network is connected, and shows a
 * toast otherwise.
 */
package com.renmenex.leaflets.Activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.model.ImageSize;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.leaflets.model.LeafletSection;
import com.renmenex.myshopi.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;

final class LeafletAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

		final LeafletSelectionsFragment fragment;
		private ArrayList<Leaflet> leaflets = new ArrayList<Leaflet>();
		private ArrayList<LeafletSection> sections;

		public LeafletAdapter(LeafletSelectionsFragment fragment, ArrayList<LeafletSection> sections) {
			super();
			this.fragment = fragment;
			this.sections = sections;
			// Sections are appended in list order, e.g. sizes 3 and 2 give item positions 0–2 for
			// the first section and 3–4 for the second.
			for (LeafletSection retailer : sections) {
				leaflets.addAll(retailer.leaflets);
			}
		}

		private Leaflet getLeaflet(int position) {
			return leaflets.get(position);
		}

		@Override
		public int getNumHeaders() {
			return sections.size();
		}

		@Override
		public int getCountForHeader(int section) {
			// Matches a section by its order field, not by its list index. If no section has that
			// order the count is 0, and if several do, the last one wins.
			int count = 0;
			for (LeafletSection retailer : sections) {
				if (retailer.order == section) {
					count = retailer.leaflets.size();
				}
			}
			return count;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
			View header = inflater.inflate(R.layout.leaflets_retailers_item_parent, parent, false);
			((TextView) header.findViewById(R.id.textView)).setText(sections.get(position).name);
			return header;
		}

		@Override
		public int getCount() {
			return leaflets.size();
		}

		@Override
		public Object getItem(int position) {
			return getLeaflet(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Leaflet leaflet = getLeaflet(position);

			ViewHolder holder;
			View v = null;

			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the recycled view's tag is reused.
			if (convertView == null) {
				v = fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_list_item, parent, false);
				holder = new ViewHolder(this);
				holder.image = (AsyncImageView) v.findViewById(R.id.imageView);
				holder.title = (TextView) v.findViewById(R.id.textView);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}

			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier leaflet; INVISIBLE keeps the title's space in the layout.
			if (leaflet.displayName() != null) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(leaflet.displayName());
			} else {
				holder.title.setVisibility(View.INVISIBLE);
			}
			// Tablets get the Small preview and other devices get the Thumbnail.
			holder.image.setImageUrl(leaflet.previewUrl(DeviceUtils.isTablet(fragment.getResources()) ? ImageSize.Small : ImageSize.Thumbnail));
			// The holder keeps the leaflet currently bound to the row, so a recycled row opens its
			// new leaflet.
			holder.leaflet = leaflet;

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The leaflet is read back from the clicked view's tag, which is the holder
					// set when the row was inflated.
					if(NetworkUtils.isConnected(fragment.getSafeContext()))
						fragment.startActivity(new Intent(fragment.getActivity(), Viewer.class)
						.putExtra("extraLeafletGuid", ((ViewHolder) v.getTag()).leaflet.guid.toString()));
					else
					{
						Toast.makeText(fragment.getSafeContext(), R.string.Connect_to_internet_to_access_leaflets, Toast.LENGTH_SHORT).show();
					}
				}
			});

			return v;
		}
	}
