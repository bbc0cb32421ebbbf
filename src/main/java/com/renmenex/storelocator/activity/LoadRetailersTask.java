/*
 * Loads the retailer folders for the Retailers screen off the main thread and then fills its grid.
 * onPreExecute shows the progress bar and hides the empty view. doInBackground filters the folders
 * cached in TagCache. onPostExecute either hands the list to a RetailerAdapter or shows the empty
 * view. A null result, returned when the tag cache gives null, is what separates no data from an
 * empty list, because an empty list still gets an adapter.
 */
package com.renmenex.storelocator.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.cache.TagCache;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

final class LoadRetailersTask extends AsyncTask
{
    /**
     * The activity whose progressBar, gridView and emptyView this task updates; it is held for the
     * whole run.
     */
    final Retailers activity;

    LoadRetailersTask(Retailers retailers)
    {
        super();
        activity = retailers;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        ArrayList folders = new ArrayList();
        ArrayList<LeafletFolder> tags = TagCache.getTags();
        if (tags != null)
        {
            for (LeafletFolder folder : tags)
            {
                // Folders with the default guid are skipped even if they hold enabled retailers,
                // and the break below adds each other folder at most once.
                if (!folder.guid.equals(LeafletFolder.defaultGuid))
                {
                    // Keep only folders that contain at least one enabled retailer
                    for (Retailer retailer : folder.getRetailers())
                    {
                        if (retailer.isEnabled)
                        {
                            folders.add(folder);
                            break;
                        }
                    }
                }
            }
        } else
        {
            // A null return means the tags were unavailable; onPostExecute tests for null, not for
            // an empty list.
            folders = null;
        }
        return folders;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        final ArrayList list = (ArrayList)result;
        super.onPostExecute(list);
        try
        {
            (new Handler(activity.getMainLooper())).post(new Runnable() {

                @Override
                public final void run()
                {
                    activity.progressBar.setVisibility(View.GONE);
                    if (list != null)
                    {
                        activity.gridView.setAdapter(new RetailerAdapter(activity, list));
                    } else
                    {
                        // The connection error text is set only when a connection is reported;
                        // otherwise the empty view shows whatever text it already had.
                        if (NetworkUtils.isConnected(activity.getBaseContext()))
                        {
                            activity.emptyView.setText(activity.getString(R.string.connectionError));
                        }
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
    }
}
