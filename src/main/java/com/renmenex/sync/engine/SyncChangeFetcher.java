/*
 * Pulls the server's changes since the stored revision, hands each record to the handler of its
 * kind, and notes in SyncManager.pendingTypes which kinds changed. Arrays are applied in a fixed
 * order: lists, positions, share tokens, loyalty cards, then recipes. The new revision is saved
 * only after every array has gone through, so a refused request or a JSONException leaves the
 * stored revision as it was.
 */
package com.renmenex.sync.engine;

import android.content.Context;

import com.renmenex.account.data.AccountSession;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the account's changes this device has not seen and applies them:
 * POST api/v1/fetch {Revision} -> {Success, Revision, Lists, Positions, ShareTokens, LoyaltyCards,
 * Recipes}. The revision answered is kept in SYNC_REVISIONS ("" asks for everything).
 */
public final class SyncChangeFetcher {

	public static ChangeStatus fetch(Context context) {
		try {
			// Null means nothing has been fetched yet, and it is sent as "".
			String revision = Parameters.getString(ParameterKey.SYNC_REVISIONS);
			JSONObject answer = AccountSession.send("api/v1/fetch", new JSONObject().put("Revision", revision == null ? "" : revision));
			if (answer == null || !answer.optBoolean("Success")) {
				return ChangeStatus.GET_CHANGES_FAILED;
			}

			JSONArray records = answer.optJSONArray("Lists");
			// optJSONArray gives null when the key is missing or not an array, so a missing array
			// simply skips its loop.
			for (int i = 0; records != null && i < records.length(); i++) {
				ListSyncHandler.applyList(new JsonObjectWrapper(records.getJSONObject(i)));
				addType(SyncObjectType.SHOPPING_LISTS);
			}
			// Positions after the lists, which they only update.
			records = answer.optJSONArray("Positions");
			for (int i = 0; records != null && i < records.length(); i++) {
				ListPositionSyncHandler.applyPosition(new JsonObjectWrapper(records.getJSONObject(i)));
				// A position record marks the same type as a list record, since positions only
				// update lists.
				addType(SyncObjectType.SHOPPING_LISTS);
			}
			records = answer.optJSONArray("ShareTokens");
			for (int i = 0; records != null && i < records.length(); i++) {
				ShareTokenSyncHandler.applyShareToken(new JsonObjectWrapper(records.getJSONObject(i)));
				addType(SyncObjectType.SHARE_REQUEST);
			}
			records = answer.optJSONArray("LoyaltyCards");
			for (int i = 0; records != null && i < records.length(); i++) {
				LoyaltyCardSyncHandler.applyLoyaltyCard(new JsonObjectWrapper(records.getJSONObject(i)));
				addType(SyncObjectType.LOYALTY_CARDS);
			}
			records = answer.optJSONArray("Recipes");
			for (int i = 0; records != null && i < records.length(); i++) {
				RecipeSyncHandler.applyRecipe(new JsonObjectWrapper(records.getJSONObject(i)));
				addType(SyncObjectType.RECIPES);
			}

			// An answer without Revision stores "", so the next fetch asks for everything again.
			Parameters.setString(ParameterKey.SYNC_REVISIONS, answer.optString("Revision", ""));
			return ChangeStatus.GET_CHANGES_SUCCESS;
		} catch (JSONException e) {
			AppLogger.logTaggedException("Synchronization", "Cannot apply the changes", e);
			return ChangeStatus.GET_CHANGES_FAILED;
		}
	}

	/**
	 * Keeps pendingTypes free of duplicates: three list records add SHOPPING_LISTS once.
	 */
	private static void addType(SyncObjectType type) {
		if (!SyncManager.pendingTypes.contains(type)) {
			SyncManager.pendingTypes.add(type);
		}
	}
}
