/*
 * Shows leaflet categories in a grid. onCreateView builds the view and starts a
 * LoadCategoriesTask, which drives the grid, progress bar and empty view. refresh reruns the same
 * load.
 */
package com.renmenex.leaflets.Activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmenex.helpers.AppLogger;
import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.R;

public class LeafletCategoriesFragment extends BaseFragment {
    GridView gridView;

    ProgressBar progressBar;
    TextView emptyView;

    private void loadCategories() {
        try {
            // From API 11, execute() runs tasks one after another, so the thread pool executor is
            // named explicitly to let this load run alongside other tasks.
            if (Build.VERSION.SDK_INT >= 11) {
                new LoadCategoriesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new LoadCategoriesTask(this).execute(new Void[0]);
            }
        } catch (Exception e) {
            // Any exception while starting the task is only logged, and the spinner and grid keep
            // their current state.
            AppLogger.logException(e);
        }
    }

    @Override
    public final void refresh() {
        loadCategories();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        super.onCreateView(inflater, container, savedInstanceState);
        this.contentView = inflater.inflate(R.layout.leaflets_categories_fragment, null);

        this.gridView = ((GridView) this.contentView.findViewById(R.id.gridView));
        this.progressBar = ((ProgressBar) this.contentView.findViewById(R.id.progressBar));
        this.emptyView = ((TextView) this.contentView.findViewById(R.id.textView_Empty));
        // Hidden up front; the task decides whether to show it once loading ends.
        this.emptyView.setVisibility(View.GONE);

        view = this.contentView;

        // Every onCreateView starts a fresh load, so recreating the view reloads the categories.
        loadCategories();


        return view;
    }
}
