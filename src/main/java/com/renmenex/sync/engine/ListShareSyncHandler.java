/*
 * Adds pending share changes to the per-list upload objects, inside a ListShares array. Its list
 * objects come from SyncListCache.jsonByList, the same map collectListItems uses, so a list with
 * both item and share changes gets one JSON object holding both arrays.
 */
package com.renmenex.sync.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.share.data.ListShareRepository;
import com.renmenex.share.model.ListShare;
import com.renmenex.sync.change.ChangeObject;
import com.renmenex.sync.change.ChangeType;

public final class ListShareSyncHandler extends SyncHandler {

	public static void collectListShares(JSONArray lists, ArrayList<ChangeObject> changeObjects) throws JSONException {

		/*
		"ListShares": [
				{
				"Properties": [],
				"ListShareID": "",
				"ShareStatus": 0,
				"Email": ""
				},
				...
			]
		 */
		List<UUID> addedUUIDs = new ArrayList<UUID>();

		// Changes are walked from oldest to newest, and addedUUIDs lets each share UUID through
		// once. The content comes from the share's current state in ListShareRepository.
		for (ChangeObject co : changeObjects) {
			if (co.type == ChangeType.SHARE && !addedUUIDs.contains(co.uuid)) {

				JSONObject jLs = SyncListCache.jsonByList.get(co.listId);

				if( jLs==null )
				{
					jLs = new JSONObject();
					jLs.put("ListID", co.listId.toString());
					SyncListCache.jsonByList.put(co.listId, jLs);
					lists.put(jLs);
				}

				JSONArray jListShares = null;

				if( !jLs.has("ListShares") )
				{
					jListShares = new JSONArray();
					jLs.put("ListShares", jListShares);
				}
				else
				{
					jListShares = jLs.getJSONArray("ListShares");
				}

				addedUUIDs.add(co.uuid);
				JSONObject listItem = new JSONObject();
				jListShares.put(listItem);

				ListShare sharedList = ListShareRepository.getShare(co.uuid);
				JSONArray properties = new JSONArray();
				listItem.put("Properties", properties);
				properties.put("ListShareID");
				listItem.put("ListShareID", co.uuid.toString());
				// A share no longer in the repository is sent as a tombstone carrying only
				// ListShareID.
				if (sharedList == null) {
					properties.put("IsTombstoned");
					listItem.put("IsTombstoned", true);
				} else {
					properties.put("IsTombstoned")
							.put("ShareStatus")
							.put("Email");
					listItem.put("IsTombstoned", false)
							.put("ShareStatus", sharedList.status.code)
							.put("Email", sharedList.email)
							.put("Properties", properties);
				}
			}
		}
	}
}
