/*
 * Lists only club partner promos in a standalone activity. onResume either loads promos on a
 * background thread, as Promos_Fragment does, or rebuilds straight from PromoCache. Both paths end
 * in loadPromos, which filters the usable cached promos down to club partners and binds them to a
 * PromoListAdapter. handler receives both the load-finished message and PromoCache's image refresh
 * messages, so each image update rebuilds the list.
 */
package com.renmenex.promo.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Partners.PartnerPromos;
import com.renmenex.promo.model.Promo;
import com.renmenex.promo.cache.PromoCache;

import java.util.ArrayList;

public class Promos_Partner extends BaseActivity {
    private PromoListAdapter adapter;
    private ListView listView;

    ArrayList<Promo> promos;
    /**
     * Copied from Promos_Fragment.reloadNeeded at creation, then cleared after the first load.
     */
    boolean reloadNeeded;

    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_list);

        showBackNavigation(false);

        ((TextView) findViewById(R.id.textView_Empty)).setText(R.string.Please_come_later_to_get_promotions);
        listView = (ListView) findViewById(R.id.listView);

        listView.addHeaderView(getLayoutInflater().inflate(R.layout.header_view, null));
        listView.addFooterView(getLayoutInflater().inflate(R.layout.header_view, null));
        // With this set, the come-later text shows whenever the filtered list is empty.
        listView.setEmptyView((TextView) findViewById(R.id.textView_Empty));

        reloadNeeded = Promos_Fragment.reloadNeeded;
    }

    @Override
    protected void onResume() {
        super.onResume();


        if (reloadNeeded) {
            progressDialog = ProgressDialog.show(this, "",  getString(R.string.promo_PromotionsLoading), true, true, null);
            new Thread() {
                @Override
                public void run() {
                    if (NetworkUtils.isConnected(getBaseContext())) {
                        PromoCache.loadAzurePromos();
                    }
                    // This result is replaced, because loadPromos fetches the list again on the
                    // main thread.
                    promos = PromoCache.getUsablePromos();
                    handler.sendEmptyMessage(0);
                    // Only this activity's flag is cleared; the fragment's static flag is left as
                    // it was.
                    reloadNeeded = false;
                    if (NetworkUtils.isConnected(getBaseContext()))
                        new Thread() {
                            @Override
                            public void run() {
                                PromoCache.refreshImages(Promos_Partner.this.getBaseContext(), handler);
                            }
                        }.start();
                }
            }.start();
        } else
            loadPromos();
    }

    /**
     * Dismisses the dialog and rebuilds the list; any exception is logged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                loadPromos();
            } catch (Exception e) {
                Log.e("Promos_Partner", "Could not rebuild the promo list", e);
            }
        }
    };

    final void loadPromos() {
        promos = PromoCache.getUsablePromos();
        // Walks backwards so removing by index does not skip the next element.
        int i = promos.size() - 1;
        while (i >= 0) {
            Promo promo = promos.get(i);
            if (!PartnerPromos.isClubPartner(promo))
                promos.remove(i);
            i--;
        }
        if (adapter == null) {
            adapter = new PromoListAdapter(Promos_Partner.this, promos);
            listView.setAdapter(adapter);
        } else {
            // The adapter's list field is swapped directly, then the adapter is notified so the
            // rows redraw.
            adapter.promos = promos;
            adapter.notifyDataSetChanged();
        }
    }
}
