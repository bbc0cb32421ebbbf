/*
 * Downloads a bitmap for one store in the background, then on the UI thread adds a marker for it
 * to the Map's googleMap, using the store position, the bitmap, the postal code and a
 * city/website/phone line. Each added marker is recorded in markerStores and markerStoreIds. The
 * task keeps the markerStores instance that existed when it was created; clearMarkers assigns a
 * new one, so a task that finishes after a clear adds nothing.
 */
package com.renmenex.storelocator.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renmenex.helpers.net.Downloader;
import com.renmenex.helpers.net.ImageCacheType;
import com.renmenex.storelocator.model.StoreMarker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

final class MarkerLoadTask extends AsyncTask {

    final Map map;
    StoreMarker store;
    // Markers at creation time; if they were cleared since, this task is stale.
    final HashMap<com.google.android.gms.maps.model.d, StoreMarker> markers;

    public MarkerLoadTask(final Map aMap,
                          final StoreMarker savedStoreMarkers) {
        map = aMap;
        store = savedStoreMarkers;
        markers = aMap.markerStores;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Context baseContext = map.getBaseContext();
        ImageCacheType cacheType = ImageCacheType.LEAFLET_PAGES;
        return Downloader.loadBitmap(baseContext, store.name);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Bitmap bitmap;
        final com.google.android.gms.maps.model.d marker;

        super.onPostExecute(bitmap = (Bitmap) result);

        // No marker is added when the download returned null or the markers were cleared
        // meanwhile. The store is then not listed in markerStoreIds, so a later showStores with
        // replace=false tries it again.
        if (bitmap != null && markers == map.markerStores) {
            marker = map.googleMap.a(
                    new MarkerOptions().a(new LatLng(store.position.latitude, store.position.longitude)).
                            a(com.google.android.gms.maps.model.b.a(bitmap)).
                            a(store.postalCode).
                            b(store.city + " - " + store.website + " " + store.phone));

            map.markerStores.put(marker, store);
            map.markerStoreIds.add(store.street);
        }
    }
}
