/*
 * Loads the retailer grid for RetailersFragment. The spinner shows before the run, and the
 * background step keeps the TagCache folders that hold at least one retailer with leaflets. The
 * result step hides the spinner and either installs a LeafletRetailersAdapter or shows the empty
 * view. A null TagCache result comes through as null and counts as a failed load.
 */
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

final class LoadRetailersTask extends AsyncTask {
    final RetailersFragment fragment;

    LoadRetailersTask(RetailersFragment retailersFragment) {
        fragment = retailersFragment;
    }

    protected final Object doInBackground(Object[] params) {
        ArrayList<LeafletFolder> folders = new ArrayList<LeafletFolder>();
        ArrayList<LeafletFolder> tags = TagCache.getTags();
        if (tags != null) {
            // Keep the folders having at least one retailer with leaflets
            for (LeafletFolder folder : tags) {
                for (Retailer retailer : folder.getRetailers()) {
                    if (retailer.getLeaflets().size() > 0) {
                        folders.add(folder);
                        // One qualifying retailer is enough; break ends the scan so the folder is
                        // added only once.
                        break;
                    }
                }
            }
        } else {
            // Null, unlike an empty list, tells onPostExecute to show the empty view instead of
            // installing an adapter.
            folders = null;
        }

        return folders;
    }

    protected final void onPostExecute(Object result) {
        final ArrayList<LeafletFolder> folders = (ArrayList<LeafletFolder>) result;
        super.onPostExecute(folders);
        try {
            // The UI update runs on the activity's main looper. Exceptions while posting, such as
            // from a detached fragment, are printed and the screen is left unchanged.
            new Handler(fragment.getActivity().getMainLooper()).post(new Runnable() {
                public final void run() {
                    fragment.progressBar.setVisibility(View.GONE);
                    if (folders != null) {
                        fragment.gridView.setAdapter(new LeafletRetailersAdapter(fragment, folders));

                    } else {
                        // Connected devices see the connection error text, while offline the empty
                        // view keeps its layout text.
                        if (NetworkUtils.isConnected(fragment.getSafeContext())) {
                            fragment.emptyView.setText(fragment.getString(R.string.connectionError));

                        }
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected final void onPreExecute() {
        super.onPreExecute();
        // The spinner shows and the empty view hides while loading.
        fragment.progressBar.setVisibility(View.VISIBLE);

        fragment.emptyView.setVisibility(View.GONE);
    }
}
