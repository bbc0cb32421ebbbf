/*
 * Fragment that fills a grid with the other retailers from LeafletRetailerCache through
 * RetailerGridAdapter. When an activity result comes back OK, it passes the result data up as the
 * host activity's own result and closes the host with a fade transition. Non-OK results get only
 * the base class handling.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renmenex.myshopi.Activities.Helpers.BaseFragment;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.LeafletRetailerCache;

public class RetailerGridFragment extends BaseFragment {
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Any request code qualifies; only the result code is checked.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.create_list_retailers_fragment, null);

        GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
        gridView.setAdapter(new RetailerGridAdapter(this, LeafletRetailerCache.getOtherRetailers()));

        return contentView;
    }
}
