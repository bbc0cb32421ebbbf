/*
 * Exchanges a list's display position and its category ordering string with the server.
 * applyPosition writes Position and CategoriesPosition onto an already cached list, then saves it.
 * buildPosition reads the same two values back, or marks the list tombstoned when it is absent
 * from ListCache.
 */
package com.renmenex.sync.engine;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.sync.change.ChangeObject;

public final class ListPositionSyncHandler extends SyncHandler{

	public static void applyPosition(JsonObjectWrapper propertiesWrapper) throws JSONException {

		/*
			{
			"ListID": ""
			"Properties": [],
			"Position": 0,
			"CategoriesPosition": "[]",

			}

			 */
		UUID listUuid = propertiesWrapper.getUuid("ListID");
		// A pending local change for this list takes priority, so the incoming position is
		// dropped.
		if (findPendingChange(listUuid) != null) {
			return;
		}
		ShoppingList2 list = ListCache.getList(listUuid);
		// Positions are only applied to lists that already exist locally. Unknown lists and
		// tombstones change nothing here.
		if (list != null) {

			if (!propertiesWrapper.getBoolean("IsTombstoned")) {
				list.order = propertiesWrapper.getInt("Position");
				list.itemOrderIds = propertiesWrapper.getString("CategoriesPosition");
				list.save(false,true);
			}
		}
	}

	public static JSONObject buildPosition(ChangeObject changeObject) throws JSONException {
		JSONObject result = new JSONObject();
		/*
			{
			"ListID": ""
			"Properties": [],
			"Position": 0,
			"CategoriesPosition": "[]"
			}

			 */
		result.put("ListID", changeObject.uuid.toString());
		JSONArray properties = new JSONArray();
		result.put("Properties", properties);

		ShoppingList2 list = ListCache.getList(changeObject.uuid);
		if (list == null) {
			properties.put("IsTombstoned");
			result.put("IsTombstoned", true); }
		else {
			properties.put("IsTombstoned").put("Position").put("CategoriesPosition");
			result.put("IsTombstoned", false).put("Position", list.order).put("CategoriesPosition", list.getItemOrderIds());
		}
		return result;
	}
}
