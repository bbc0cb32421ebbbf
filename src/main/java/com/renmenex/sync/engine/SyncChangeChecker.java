package com.renmenex.sync.engine;

import android.content.Context;

import com.renmenex.account.data.AccountSession;
import com.renmenex.helpers.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the server has processed the changes sent in this run:
 * POST api/v1/status {SyncID} -> {Success, Ready}.
 */
public final class SyncChangeChecker {

	public static ChangeStatus check(Context context) {
		try {
			JSONObject answer = AccountSession.send("api/v1/status", new JSONObject().put("SyncID", SyncManager.currentSyncId));
			if (answer == null || !answer.optBoolean("Success")) {
				return ChangeStatus.CAN_GET_CHANGE_FAILED;
			}
			return answer.optBoolean("Ready") ? ChangeStatus.CAN_GET_CHANGE_SUCCESS : ChangeStatus.CAN_GET_CHANGE_WAIT;
		} catch (JSONException e) {
			AppLogger.logException(e);
			return ChangeStatus.CAN_GET_CHANGE_FAILED;
		}
	}
}
