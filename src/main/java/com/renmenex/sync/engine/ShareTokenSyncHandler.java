/*
 * Keeps share requests, keyed by ShareTokenID, in step with ShareRequestRepository.
 * applyShareToken ignores records with a pending local change and deletes the request on a
 * tombstone. Otherwise it creates the request from the owner names, list name and status, or
 * updates only the status of an existing one. buildShareToken sends just the list name and status,
 * or a tombstone.
 */
package com.renmenex.sync.engine;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.share.data.ShareRequestRepository;
import com.renmenex.share.model.ShareRequest;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.sync.change.ChangeObject;

public final class ShareTokenSyncHandler extends SyncHandler {

	public static void applyShareToken(JsonObjectWrapper propertiesWrapper) throws JSONException {

/*{
"ShareTokenID": "",
"OwnerUserName": "",
"OwnerUserFriendlyName": "",
"Properties": [],
"ListName": "",
"ShareStatus": 1,
"IsTombstoned": false
}*/
		UUID uuid = propertiesWrapper.getUuid("ShareTokenID");
		// A pending local change for this token takes priority over the incoming record.
		if (findPendingChange(uuid) != null) {
			return;
		}

		ShareRequest shareRequest = ShareRequestRepository.getRequest(uuid);
		// A tombstone for an unknown request is ignored.
		if (propertiesWrapper.getBoolean("IsTombstoned")) {
			if (shareRequest != null)
				shareRequest.delete();
		} else {
			// An existing request only takes the new status; its owner names and list name stay as
			// first received.
			if (shareRequest != null) {
				shareRequest.status = ShareStatus.fromCode(propertiesWrapper.getInt("ShareStatus"));
			}
			else {
				shareRequest = new ShareRequest(uuid,
						propertiesWrapper.getString("OwnerUserName"),
						propertiesWrapper.getString("OwnerUserFriendlyName"),
						propertiesWrapper.getString("ListName"),
						ShareStatus.fromCode(propertiesWrapper.getInt("ShareStatus")));
			}

			if (shareRequest != null) {
				shareRequest.save(false);
			}
		}
	}

	public static JSONObject buildShareToken(ChangeObject changeObject) throws JSONException {

		ShareRequest shareRequest = ShareRequestRepository.getRequest(changeObject.uuid);
		JSONArray properties = new JSONArray();
		properties.put("ShareTokenID");
		JSONObject result = new JSONObject().put("ShareTokenID", changeObject.uuid.toString()).put("Properties", properties);
		if (shareRequest == null) {
			result.put("IsTombstoned", true);
			properties.put("IsTombstoned");
		} else {
			// Owner names are not sent back, only ListName and ShareStatus.
			result.put("ListName", shareRequest.listName)
					.put("ShareStatus", shareRequest.status.code)
					.put("IsTombstoned", false);
			properties.put("ListName").put("ShareStatus").put("IsTombstoned");
		}

		return result;
	}

}
