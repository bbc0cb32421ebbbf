/*
 * Retailer picker that Map opens with request code 3578. It sets up its grid, progress bar and
 * hidden empty view, then loads retailers with a LoadRetailersTask given this activity.
 */
package com.renmenex.storelocator.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class Retailers
        extends BaseActivity {
    StickyGridHeadersGridView gridView;
    TextView emptyView;
    ProgressBar progressBar;
    /**
     * Intent key that Map reads both from its own launch intent and from this screen's result, as
     * a UUID string.
     */
    public static String EXTRA_RETAILER_ID = "ExtraLeafletRetailerID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaflets_retailers_fragment);
        showBackNavigation(false);

        gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView);
        gridView.a();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyView = (TextView) findViewById(R.id.textView_Empty);
        emptyView.setVisibility(View.GONE);

        // Load retailers:
        try {
            // From API 11 onwards the thread pool executor is used, so the load is not queued
            // behind other AsyncTasks, which execute() runs one at a time there.
            if (Build.VERSION.SDK_INT >= 11) {
                new LoadRetailersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new LoadRetailersTask(this).execute();
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }
}
