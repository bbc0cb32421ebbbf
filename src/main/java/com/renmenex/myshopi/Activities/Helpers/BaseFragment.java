/*
 * Base fragment whose hooks do nothing unless a subclass overrides them, so a host can call them
 * on any fragment. The hooks cover refresh, activity results, menu preparation and item taps, and
 * showing or hiding. It also resolves a context that still works after the fragment is detached.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class BaseFragment extends Fragment {
    public View contentView;

    public void refresh() {
        // do nothing
    }
    
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    public void prepareMenu(Menu menu) {
    }

    public void handleMenuItem(MenuItem item) {
        // nothing
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public boolean canGoBack() {
        return true;
    }

    public final Context getSafeContext() {
        // falls back to the shared context when the fragment has no activity
        Context ctx;
        try {
            // getActivity() returns null once the fragment is detached, and that raises the
            // exception caught below.
            ctx = getActivity().getBaseContext();
        }
        catch (NullPointerException e) {
            ctx = BaseActivity.getAppContext();
        }
        return ctx;
    }


}
