/*
 * Screen that lists printable coupons in a grid. onCreate sets up the layout and navigation
 * drawer, hides the empty-state text, and starts a CouponsLoadTask. CouponsLoadRunnable later
 * reads the three view fields to hide the progress bar and show either a message or the adapter.
 * The fields must be assigned before the task starts, because the task uses them when it finishes.
 */
package com.renmenex.printableCoupons.Activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

public class List extends BaseActivity {

    // UI
    GridView gridView;

    /**
     * Hidden here and shown only by CouponsLoadRunnable when the load returns null or no coupons.
     */
    TextView emptyView;


    /**
     * Stays visible until CouponsLoadRunnable hides it when any load result arrives.
     */
    ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printable_coupons);
        setupNavigationDrawer();

        this.gridView = (GridView) findViewById(R.id.gridView);

        this.emptyView = (TextView) findViewById(R.id.textView_Empty);
        this.emptyView.setVisibility(View.GONE);

        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // From Honeycomb on, execute runs tasks one at a time, so executeOnExecutor with the
        // thread pool lets this load run alongside other AsyncTasks; older versions already run
        // them in parallel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            CouponsLoadTask task = new CouponsLoadTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            new CouponsLoadTask(this).execute();

        Analytics2.track(AnalyticsCategory2.PrintableCoupon, AnalyticsAction2.Start);
    }


}
