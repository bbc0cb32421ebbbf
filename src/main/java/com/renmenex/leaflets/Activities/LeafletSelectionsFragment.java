/*
 * Shows a grid of leaflet sections with a progress bar and an empty-state text. The view is built
 * in onCreateView, which then starts a RetailerLoadTask; refresh starts another one. The task
 * fills in the progress bar, the empty text and the grid adapter, so those fields must be set
 * before any load starts.
 */
package com.renmenex.leaflets.Activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class LeafletSelectionsFragment extends BaseFragment {
	StickyGridHeadersGridView gridView;
	TextView emptyView;
	ProgressBar progressBar;

	private void loadLeaflets() {
    	try {
    		// From Honeycomb on, the thread-pool executor lets this load run alongside other
    		// AsyncTasks instead of queuing behind them.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		{
    			new RetailerLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		}
    		else
    		{
    			new RetailerLoadTask(this).execute();
    		}
    	}
		catch(Exception ex)
		{
			// A task that fails to start is only logged, and the progress bar stays as it is.
			AppLogger.logException(ex);
		}
	}

	@Override
	public final void refresh() {
    	loadLeaflets();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.leaflets_selections_fragment, null);
		gridView = (StickyGridHeadersGridView) contentView.findViewById(R.id.gridView);
		// The grid fields are assigned before loadLeaflets, because the task's onPreExecute
		// touches them at once.
		gridView.a();
		progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
		emptyView = (TextView)contentView.findViewById(R.id.textView_Empty);
		// The empty text stays hidden until a load comes back with no leaflets.
		emptyView.setVisibility(View.GONE);

		loadLeaflets();
		return contentView;
	}
}
