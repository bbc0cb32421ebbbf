/*
 * Fetches autocomplete suggestions for a search prefix. fetchSuggestions posts the prefix, along
 * with the shared device, account and zone fields, to "retailers/suggestions". parseSuggestions
 * turns each entry of the "Suggestions" array into a StoreGroup holding its text and its decoded
 * ShopInfoSuggestionType. Both methods return null when anything fails.
 */
package com.renmenex.storelocator.retailers;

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
import com.renmenex.storelocator.model.StoreGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SuggestionLoader {

    // API methods

    public static ArrayList<StoreGroup> fetchSuggestions(String prefix) {
        JSONObject request;
        JSONObject responseJson;
        ArrayList<StoreGroup> result = null;

        try {
            request = new JSONObject()
                    .put("Prefix", prefix)
                    .put("ApiKey", "YOUR_API_KEY")
                    .put("Udid", DeviceInfo.getUdid(DatabaseFactory.appContext))
                    .put("UserID", AccountSettings.getValue(AccountField.UserID))
                    .put("ZoneID", Parameters.getString(ParameterKey.zoneID))
                    .put("ApplicationVersion", DeviceInfo.getAppVersion(DatabaseFactory.appContext));

            // Like the other retailer calls, the path is appended directly to the configured
            // services URL.
            responseJson = JsonHttp.post(request, Settings2.getValue(SettingKey.LeafletsServicesUrl) + "retailers/suggestions", null, false);

            result = parseSuggestions(responseJson);
        } catch (Exception ex) {
            // Errors are only printed, and the caller receives null.
            ex.printStackTrace();
        }

        return result;
    }

    private static ArrayList<StoreGroup> parseSuggestions(JSONObject node) {
        // An empty "Suggestions" array yields an empty list, whereas a missing key or a null reply
        // ends in the catch below.
        ArrayList<StoreGroup> suggList = new ArrayList<StoreGroup>();

        try {
            JSONArray suggestionsJson = node.getJSONArray("Suggestions");
            JsonObjectWrapper wrapper;

            for (int i = 0; i < suggestionsJson.length(); i++) {
                wrapper = new JsonObjectWrapper(suggestionsJson.getJSONObject(i));

                suggList.add(
                        new StoreGroup(
                                wrapper.getString("Text"),
                                ShopInfoSuggestionType.fromCode(wrapper.getInt("ShopInfoSuggestionType"))
                        )
                );
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            // One malformed entry drops every suggestion, because the whole list is replaced by
            // null.
            suggList = null;
        }

        return suggList;
    }
}
