/*
 * Loads leaflet sections from LeafletAreaCache on a background thread and shows the outcome in the
 * owning fragment. onPreExecute shows the progress bar and hides the empty text. The result is
 * then posted to the main looper, where it hides the progress bar and shows either an empty-state
 * message or a new LeafletAdapter.
 */
package com.renmenex.leaflets.Activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.cache.LeafletAreaCache;
import com.renmenex.leaflets.model.LeafletSection;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

final class RetailerLoadTask extends AsyncTask<Void, Void, ArrayList<LeafletSection>> {

		final LeafletSelectionsFragment fragment;
		
		RetailerLoadTask(LeafletSelectionsFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		protected ArrayList<LeafletSection> doInBackground(Void... params) {
			return LeafletAreaCache.getLeafletAreas();
		}

		@Override
		protected void onPostExecute(final ArrayList<LeafletSection> list) {
			super.onPostExecute(list);
			try
			{
				// If the fragment is no longer attached, getActivity returns null and the
				// exception is caught below, leaving the screen unchanged.
				new Handler(fragment.getActivity().getMainLooper()).post(new Runnable()
				{

					@Override
					public void run() {
						fragment.progressBar.setVisibility(View.GONE);
						// A null result means the load failed. The connection-error text is set
						// only while the device is connected, so offline the empty view keeps
						// whatever text it already has.
						if (list == null) {
							if(NetworkUtils.isConnected(fragment.getSafeContext()))
								fragment.emptyView.setText(fragment.getString(R.string.connectionError));
							fragment.emptyView.setVisibility(View.VISIBLE);
						} else if (list.size() == 0) {
							fragment.emptyView.setVisibility(View.VISIBLE);
							fragment.emptyView.setText(fragment.getString(R.string.Soon_new_leaflets));
						} else {
							// Each successful load replaces the adapter with one built from the
							// new list.
							fragment.gridView.setAdapter(new LeafletAdapter(fragment, list));
						}
					}});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.emptyView.setVisibility(View.GONE);
		}
	}
