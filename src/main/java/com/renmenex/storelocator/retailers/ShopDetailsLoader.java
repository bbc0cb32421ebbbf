/*
 * Loads the full record for one store. fetchDetails posts marker.street under LeafletShopSlug,
 * together with the shared device, account and zone fields, to "retailers/shopdetail".
 * parseDetails then builds a Store from the reply: the retailer is looked up in RetailerCache by
 * its id, and opening hours go into a seven-slot array indexed by day. Both steps catch every
 * exception, so a failed request or parse comes back as null.
 */
package com.renmenex.storelocator.retailers;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.leaflets.cache.RetailerCache;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.storelocator.model.OpeningHours;
import com.renmenex.storelocator.model.Store;
import com.renmenex.storelocator.model.StoreMarker;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShopDetailsLoader {

    // API methods

    public static Store fetchDetails(StoreMarker marker) {
        JSONObject request;
        JSONObject responseJson;
        Store result = null;

        try {
            request = new JSONObject()
                    .put("LeafletShopSlug", marker.street)
                    .put("ApiKey", "YOUR_API_KEY")
                    .put("Udid", DeviceInfo.getUdid(DatabaseFactory.appContext))
                    .put("UserID", AccountSettings.getValue(AccountField.UserID))
                    .put("ZoneID", Parameters.getString(ParameterKey.zoneID))
                    .put("ApplicationVersion", DeviceInfo.getAppVersion(DatabaseFactory.appContext));

            responseJson = JsonHttp.post(request, Settings2.getValue(SettingKey.LeafletsServicesUrl) + "retailers/shopdetail", null, false);

            result = parseDetails(responseJson);
        } catch (Exception ex) {
            // A failed post or request build is only printed, and the null result goes to the
            // caller.
            ex.printStackTrace();
        }

        return result;
    }

    private static Store parseDetails(JSONObject node) {
        Store result = null;

        try {
            JsonObjectWrapper wrapper = new JsonObjectWrapper(node);
            // There is always one slot per day, indexed from 0. Days the reply leaves out stay
            // null, and so do all seven if the hours key is absent.
            OpeningHours[] openingHours = new OpeningHours[7];

            // The key is matched exactly with this spelling; a reply spelled any other way is
            // treated as having no hours.
            if (wrapper.has("OpenningHours")) {
                JSONArray openingsJson = node.getJSONArray("OpenningHours");
                JsonObjectWrapper temp;

                for (int i = 0; i < openingsJson.length(); i++) {
                    temp = new JsonObjectWrapper(openingsJson.getJSONObject(i));
                    // DayOfWeek is 1-based
                    openingHours[temp.getInt("DayOfWeek") - 1] =
                            new OpeningHours(
                                    temp.getString("AMOpening"),
                                    temp.getString("AMClosing"),
                                    temp.getString("PMOpening"),
                                    temp.getString("PMClosing")
                            );
                }
            }

            result = new Store(
                    RetailerCache.getRetailer(wrapper.getUuid("RetailerID")),
                    wrapper.getString("Name"),
                    wrapper.getString("Street"),
                    wrapper.getString("City"),
                    wrapper.getString("Phone"),
                    wrapper.getString("Zip"),
                    (float) wrapper.getDouble("Latitude"),
                    (float) wrapper.getDouble("Longitude"),
                    openingHours
            );
        } catch (Exception ex) {
            AppLogger.logException(ex);
            // Any parse error discards the whole store instead of returning a partial one.
            result = null;
        }

        return result;
    }
}
