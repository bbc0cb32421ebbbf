/*
 * Handles taps on regular drawer rows by reading the MenuEntry that SlidingMenuAdapter stored as
 * the row's tag. An entry that needs the network only shows a toast while offline. An entry
 * pointing at the current screen only closes the drawer. Any other entry starts its screen with a
 * fast fade.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.view.View;
import android.widget.Toast;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;

final class MenuItemClickListener implements View.OnClickListener {
    final SlidingMenuAdapter adapter;

    MenuItemClickListener(SlidingMenuAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(View v) {
        MenuEntry data = (MenuEntry) v.getTag();
        if (data.needsNetwork && !NetworkUtils.isConnected(adapter.activity.getBaseContext())) {
            Toast.makeText(BaseBaseActivity.getAppContext(),
                    adapter.activity.getString(R.string.noActiveConnection), Toast.LENGTH_SHORT).show();
        }
        else {
            String currentActivityName = adapter.activity.getClass().getName();
            // Compares the target component's class name with the running activity's class name,
            // so tapping the current screen's row does not start it again.
            if (data.intent.getComponent().getClassName().equals(currentActivityName)) {
                // it's current item
                if (adapter.activity instanceof BaseActivity) {
                    ((BaseActivity) adapter.activity).drawerLayout.closeDrawers();
                }
            } else {
                adapter.activity.startActivity(data.intent);
                adapter.activity.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
            }
        }
    }
}
