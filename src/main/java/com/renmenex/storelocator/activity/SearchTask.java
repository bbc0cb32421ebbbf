/*
 * Runs one store-locator search in the background and applies its outcome to the Map activity. The
 * constructor captures the trimmed search text and marks this task as current in Map.sharedCache.
 * onPreExecute reads bounds from the map, and doInBackground either geocodes the text or calls
 * RetailerSearch. onPostExecute acts only if no newer SearchTask has replaced this one. An Address
 * search, or an Unknown one that finds a place, yields a location and no results; other searches
 * yield a list of StoreMarker results.
 */
package com.renmenex.storelocator.activity;

import android.os.AsyncTask;

import com.renmenex.helpers.AppLogger;
import com.renmenex.storelocator.model.StoreLocatorState;
import com.renmenex.storelocator.model.StoreMarker;
import com.renmenex.storelocator.retailers.RetailerSearch;
import com.renmenex.storelocator.retailers.ShopInfoSuggestionType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

final class SearchTask extends AsyncTask
{
    LatLngBounds bounds;
    LatLng location;
    ShopInfoSuggestionType searchType;
    final Map map;
    String query;
    boolean showEmpty;
    boolean animate;

    public SearchTask(Map mapActivity, ShopInfoSuggestionType type, boolean showEmptyResult, boolean animateResults)
    {
        super();
        map = mapActivity;
        searchType = type;
        showEmpty = showEmptyResult;
        animate = animateResults;
        // Registers itself as the current search so that results of older searches are ignored
        Map.sharedCache = this;
        // The text is read and trimmed once here, so the background thread never touches the text
        // field.
        query = mapActivity.searchField.getText().toString().trim();
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        if (searchType == ShopInfoSuggestionType.Address || searchType == ShopInfoSuggestionType.Unknown)
        {
            location = map.geocodeAddress(query);
            // Because && binds tighter than ||, an Address search always stops here even when
            // geocoding found nothing, while an Unknown search goes on to RetailerSearch when
            // geocoding returned null.
            if (searchType == ShopInfoSuggestionType.Address || searchType == ShopInfoSuggestionType.Unknown && location != null)
            {
                return null;
            }
        }
        // The bounds used here are the ones captured in onPreExecute, which runs before
        // doInBackground.
        return RetailerSearch.search(query, StoreLocatorState.getUserLocation(), bounds, searchType);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // For Address searches, and Unknown ones that found a place, the result is null.
        ArrayList results = (ArrayList) result;
        super.onPostExecute(results);
        try
        {
            // A newer search overwrites sharedCache in its constructor, so results that arrive
            // late from an older task are dropped here.
            if (Map.sharedCache == this)
            {
                // location is only set by the Address and Unknown paths, and when it is set results
                // are null.
                if (location != null)
                {
                    map.searchType = null;
                    map.clearMarkers();
                    map.googleMap.a(com.google.android.gms.maps.b.a(location, 12.0F));
                } else
                if (results != null)
                {
                    if (searchType == ShopInfoSuggestionType.Shop)
                    {
                        // A Shop search updates the map only when exactly one result comes back;
                        // zero or several results change nothing.
                        if (results.size() == 1)
                        {
                            map.googleMap.a(com.google.android.gms.maps.b.a(((StoreMarker) results.get(0)).position, 14F));
                            map.showStores(results, animate);
                        }
                    } else
                    if (searchType == ShopInfoSuggestionType.Unknown && results.size() > 0)
                    {
                        map.showStores(results, animate);
                        map.googleMap.a(com.google.android.gms.maps.b.a(((StoreMarker) results.get(0)).position, 12F));
                        map.googleMap.a((com.google.android.gms.maps.d) map);
                    } else
                    if (searchType == null)
                    {
                        map.showStores(results, animate);
                        map.googleMap.a((com.google.android.gms.maps.d) map);
                    } else
                    if (results.size() > 0)
                    {
                        map.showStores(results, animate);
                        map.googleMap.a((com.google.android.gms.maps.d) map);
                    } else
                    if (showEmpty)
                    {
                        map.searchType = searchType;
                        map.zoomOutOrShowNotFound(animate);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // Exceptions raised while updating the map are logged, not propagated.
            AppLogger.logException(exception);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        bounds = map.googleMap.g().a().e;
    }
}
