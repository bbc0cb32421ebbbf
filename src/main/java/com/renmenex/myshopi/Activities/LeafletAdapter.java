/*
 * Shows a list of leaflets, building one row per leaflet with its display name and a preview image
 * loaded from a URL. The adapter reads the list it was given directly for its count and items.
 * Each row keeps its leaflet as the view tag. A click on a row opens the Viewer activity with that
 * leaflet's guid when the device is connected; otherwise it shows a short toast asking the user to
 * connect.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DeviceUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.leaflets.Activities.Viewer;
import com.renmenex.leaflets.model.ImageSize;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

final class LeafletAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<Leaflet> leaflets;

    public LeafletAdapter(Activity activity, ArrayList<Leaflet> leaflets) {
        super();
        this.activity = activity;
        this.leaflets = leaflets;
    }

    private Leaflet getLeaflet(int position) {
        return leaflets.get(position);
    }

    @Override
    public final int getCount() {
        return leaflets.size();
    }

    @Override
    public final Object getItem(int position) {
        return getLeaflet(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every position reports id 0, so item ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Tablets request the Small preview size and other devices request the Thumbnail size.
        Leaflet current_Leaflet = getLeaflet(position);
        LayoutInflater li = activity.getLayoutInflater();
        // A fresh row is inflated on every call, and the view passed in is not reused.
        view = li.inflate(R.layout.landing_area_leaflet_item, null);

        ((TextView) view.findViewById(R.id.textView)).setText(current_Leaflet.displayName());

        ((AsyncImageView) view.findViewById(R.id.imageView)).setImageUrl(current_Leaflet.previewUrl(DeviceUtils
                .isTablet(activity.getResources()) ? ImageSize.Small : ImageSize.Thumbnail));

        // The click listener reads the leaflet back from the clicked view's tag instead of
        // capturing the position.
        view.setTag(current_Leaflet);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked when the row is clicked, not when it is built.
                if (NetworkUtils.isConnected(activity.getBaseContext())) {
                    activity.startActivity(new Intent(activity, Viewer.class).putExtra("extraLeafletGuid",
                            ((Leaflet) v.getTag()).guid.toString()));
                } else {
                    Toast.makeText(activity.getBaseContext(), R.string.Connect_to_internet_to_access_leaflets,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
