package com.renmenex.leaflets.Activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.cache.TagCache;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

/**
 * Reads the cached folders off the main thread and installs a LeafletRetailersAdapter on the
 * fragment's grid.
 */
final class LoadRetailersTask extends AsyncTask {
    final RetailersFragment fragment;

    LoadRetailersTask(RetailersFragment paramRetailersFragment) {
        fragment = paramRetailersFragment;
    }

    protected final Object doInBackground(Object[] paramArrayOfVoid) {
        ArrayList<LeafletFolder> localArrayList1 = new ArrayList<LeafletFolder>();
        ArrayList<LeafletFolder> localArrayList2 = TagCache.getTags();
        // A null cache result stays null, which onPostExecute shows as the empty view. An empty
        // list instead gives an empty grid.
        if (localArrayList2 != null) {
            // Keep the folders having at least one retailer with leaflets
            for (LeafletFolder localLeafletFolder : localArrayList2) {
                for (Retailer localRetailer : localLeafletFolder.getRetailers()) {
                    if (localRetailer.getLeaflets().size() > 0) {
                        localArrayList1.add(localLeafletFolder);
                        // Stops at the first qualifying retailer, so each folder is added only
                        // once.
                        break;
                    }
                }
            }
        } else {
            localArrayList1 = null;
        }

        return localArrayList1;
    }

    protected final void onPostExecute(Object paramObject) {
        final ArrayList<LeafletFolder> localArrayList = (ArrayList<LeafletFolder>) paramObject;
        super.onPostExecute(localArrayList);
        try {
            // If the fragment is detached, getActivity() returns null; the exception is caught and
            // printed, and the UI is left as it is.
            new Handler(fragment.getActivity().getMainLooper()).post(new Runnable() {
                public final void run() {
                    fragment.progressBar.setVisibility(View.GONE);
                    if (localArrayList != null) {
                        fragment.gridView.setAdapter(new LeafletRetailersAdapter(fragment, localArrayList));

                    } else {
                        // The connection-error text is set only when a connection is reported;
                        // otherwise emptyView keeps its current text.
                        if (NetworkUtils.isConnected(fragment.getSafeContext())) {
                            fragment.emptyView.setText(fragment.getString(R.string.connectionError));

                        }
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }


    protected final void onPreExecute() {
        super.onPreExecute();
        // The spinner shows and the empty view hides while loading.
        fragment.progressBar.setVisibility(View.VISIBLE);

        fragment.emptyView.setVisibility(View.GONE);
    }
}
