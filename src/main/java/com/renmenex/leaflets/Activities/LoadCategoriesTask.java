/*
 * Loads leaflet categories for LeafletCategoriesFragment. onPreExecute shows the spinner, and
 * doInBackground keeps only the TagCache folders that contain leaflets. onPostExecute hides the
 * spinner and either installs a LeafletCategoriesAdapter or shows the empty view. A null TagCache
 * result is passed through as null and treated as a failed load.
 */
package com.renmenex.leaflets.Activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.cache.TagCache;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

final class LoadCategoriesTask extends AsyncTask {
    final LeafletCategoriesFragment fragment;

    LoadCategoriesTask(LeafletCategoriesFragment categoriesFragment) {
        fragment = categoriesFragment;
    }

    protected final Object doInBackground(Object[] params) {
        ArrayList<LeafletFolder> folders = new ArrayList<LeafletFolder>();
        ArrayList<LeafletFolder> tags = TagCache.getTags();
        if (tags != null) {
            // Keep only the categories that contain leaflets
            for (LeafletFolder folder : tags) {
                if (folder.getLeaflets().size() > 0) {
                    folders.add(folder);
                }
            }
        } else {
            // Null is kept distinct from an empty list. An empty list still gets an adapter with
            // zero cells and leaves the empty view hidden.
            folders = null;
        }
        return folders;
    }

    protected final void onPostExecute(Object result) {
        final ArrayList<LeafletFolder> folders = (ArrayList<LeafletFolder>) result;
        super.onPostExecute(folders);
        try {
            // The UI update is posted to the activity's main looper. Any exception while posting,
            // such as from a fragment no longer attached to an activity, is caught and ignored.
            new Handler(fragment.getActivity().getMainLooper()).post(new Runnable() {
                public final void run() {
                    fragment.progressBar.setVisibility(View.GONE);
                    if (folders != null) {
                        fragment.gridView.setAdapter(new LeafletCategoriesAdapter(fragment, folders));

                    } else {
                        // When the device is connected, the empty view shows the connection error
                        // text. Offline, it keeps the text from its layout.
                        if (NetworkUtils.isConnected(fragment.getSafeContext())) {
                            fragment.emptyView.setText(fragment.getString(R.string.connectionError));

                        }
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Shows the spinner and hides the empty view before loading.
     */
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.progressBar.setVisibility(View.VISIBLE);

        fragment.emptyView.setVisibility(View.GONE);
    }
}
