/*
 * Asks the retailer search service for stores inside the visible map area. search builds a JSON
 * request from the optional text, optional user location and optional suggestion type, plus the
 * map bounds and the device, account and zone fields that every retailer call sends. It posts the
 * request to "retailers/search" under the configured leaflet services URL and hands the reply to
 * parseShops, which turns the "Shops" array into StoreMarker objects. Any failure at any stage
 * makes search return null rather than a partial list.
 */
package com.renmenex.storelocator.retailers;

import android.location.Location;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.storelocator.model.StoreMarker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RetailerSearch {

    // API methods

    public static ArrayList<StoreMarker> search(String text, Location userLocation, LatLngBounds bounds, ShopInfoSuggestionType suggestionType) {

        JSONObject outgoing;
        JSONObject parsed;
        ArrayList<StoreMarker> ret = null;

        try {
            // When userLocation is null, ClientLocation is still sent, but as an empty object.
            JSONObject clientLocation = new JSONObject();

            if (userLocation != null) {
                clientLocation.put("Latitude", userLocation.getLatitude());
                clientLocation.put("Longitude", userLocation.getLongitude());
            }

            JSONObject northEastLoc = new JSONObject();
            northEastLoc.put("Latitude", bounds.northeast.latitude);
            northEastLoc.put("Longitude", bounds.northeast.longitude);

            JSONObject southWestLoc = new JSONObject();
            southWestLoc.put("Latitude", bounds.southwest.latitude);
            southWestLoc.put("Longitude", bounds.southwest.longitude);

            // The two missing corners are built by crossing the bounds: example, with latitudes 50
            // to 51 and longitudes 4 to 5, NorthWest is (51, 4) and SouthEast is (50, 5).
            JSONObject northWestLoc = new JSONObject();
            northWestLoc.put("Latitude", bounds.northeast.latitude);
            northWestLoc.put("Longitude", bounds.southwest.longitude);

            JSONObject southEastLoc = new JSONObject();
            southEastLoc.put("Latitude", bounds.southwest.latitude);
            southEastLoc.put("Longitude", bounds.northeast.longitude);

            JSONObject bt = new JSONObject();
            bt.put("NorthEast", northEastLoc);
            bt.put("NorthWest", northWestLoc);
            bt.put("SouthEast", southEastLoc);
            bt.put("SouthWest", southWestLoc);

            outgoing = new JSONObject()
                    .put("ClientLocation", clientLocation)
                    .put("MapBounds", bt)
                    .put("ApiKey", "YOUR_API_KEY")
                    .put("Udid", DeviceInfo.getUdid(DatabaseFactory.appContext))
                    .put("UserID", AccountSettings.getValue(AccountField.UserID))
                    .put("ZoneID", Parameters.getString(ParameterKey.zoneID))
                    .put("ApplicationVersion", DeviceInfo.getAppVersion(DatabaseFactory.appContext));

            // Text and ShopInfoSuggestionType are added only when non-null, so a plain map browse
            // sends neither key.
            if (text != null) {
                outgoing.put("Text", text);
            }

            if (suggestionType != null) {
                // The numeric code is sent, not the label; for example Retailer is sent as 2.
                outgoing.put("ShopInfoSuggestionType", suggestionType.code);
            }

            // The path is appended directly, so the configured base URL must end with a slash.
            parsed = JsonHttp.post(outgoing, Settings2.getValue(SettingKey.LeafletsServicesUrl) + "retailers/search", null, false);

            ret = parseShops(parsed);
        } catch (Exception ex) {
            // Exceptions from building or posting the request, including a null bounds argument,
            // end up here and leave ret as null.
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Parsing is all or nothing: an empty array gives an empty list, while a missing "Shops" key,
     * a null reply or any bad entry gives null.
     */
    private static ArrayList<StoreMarker> parseShops(JSONObject shopsJson) {
        ArrayList<StoreMarker> shops = new ArrayList<StoreMarker>();

        try {
            JSONArray shopsArr = shopsJson.getJSONArray("Shops");
            JsonObjectWrapper wrapper;

            for (int i = 0; i < shopsArr.length(); i++) {
                wrapper = new JsonObjectWrapper(shopsArr.getJSONObject(i));

                // Each entry's values are passed in this order: position, pin image URL, slug,
                // retailer name, street, city and zip, which must match the StoreMarker
                // constructor's parameter order.
                shops.add(
                        new StoreMarker(
                                new LatLng(
                                        wrapper.getJSONObject("Location").getDouble("Latitude"),
                                        wrapper.getJSONObject("Location").getDouble("Longitude")
                                ),
                                wrapper.getString("PinImageUrl"),
                                wrapper.getString("LeafletShopSlug"),
                                wrapper.getString("RetailerName"),
                                wrapper.getString("Street"),
                                wrapper.getString("City"),
                                wrapper.getString("Zip")
                        )
                );
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            shops = null;
        }

        return shops;
    }
}
