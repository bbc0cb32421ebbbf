package com.renmenex.sync.engine;

import android.content.Context;

import com.renmenex.account.data.AccountSession;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.recipes.Recipe;
import com.renmenex.recipes.cache.RecipeCache;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.share.model.ListShare;
import com.renmenex.sync.change.ChangeObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the pending local changes of a run. Lists, their items and their shares go as one record
 * per list (jsonByList); positions, share tokens, loyalty cards and recipes as records of their own.
 */
public final class SyncListCache {
	/** The outgoing record of each list in the current run, by ListID. */
	public static Map<UUID, JSONObject> jsonByList = new HashMap<UUID, JSONObject>();

	/**
	 * Starts a run. When nothing has been received yet for this account (first run, or after a
	 * forced sync) the whole local content is queued, so that it reaches the account's other devices.
	 */
	public static void load() {
		jsonByList.clear();
		if (Parameters.getInt(ParameterKey.SYNC_SUCCEEDED_COUNT) != 0 || StringUtils.isNotEmpty(Parameters.getString(ParameterKey.SYNC_REVISIONS))) {
			return;
		}
		for (ShoppingList2 list : new ArrayList<ShoppingList2>(ListCache.getLists())) {
			SyncHandler.handle(list);
			for (ListItem2 item : list.getAllItems()) {
				SyncHandler.handle(item);
			}
		}
		for (ListShare share : ListShareRepository.getAll()) {
			SyncHandler.handle(share);
		}
		for (LoyaltyCard card : new ArrayList<LoyaltyCard>(CardCache.getCards())) {
			SyncHandler.handle(card);
		}
		for (Recipe recipe : new ArrayList<Recipe>(RecipeCache.getRecipes())) {
			SyncHandler.handle(recipe);
		}
	}

	/**
	 * POST api/v1/changes {SyncID, Lists, Positions, ShareTokens, LoyaltyCards, Recipes} ->
	 * {Success, SyncID, Ready}. The changes sent leave the queue once the server has them.
	 */
	public static ChangeStatus applyChanges(Context context) {
		ArrayList<ChangeObject> changes = new ArrayList<ChangeObject>(SyncHandler.getPendingChanges());
		try {
			jsonByList.clear();
			JSONArray lists = new JSONArray();
			JSONArray positions = new JSONArray();
			JSONArray shareTokens = new JSONArray();
			JSONArray loyaltyCards = new JSONArray();
			JSONArray recipes = new JSONArray();
			HashSet<UUID> built = new HashSet<UUID>();

			for (ChangeObject change : changes) {
				if (!built.add(change.uuid)) {
					continue;
				}
				switch (change.type) {
				case SHOPPING_LIST:
					JSONObject list = ListSyncHandler.buildList(change);
					jsonByList.put(change.uuid, list);
					lists.put(list);
					positions.put(ListPositionSyncHandler.buildPosition(change));
					break;
				case SHARE_REQUEST:
					shareTokens.put(ShareTokenSyncHandler.buildShareToken(change));
					break;
				case LOYALTY_CARD:
					loyaltyCards.put(LoyaltyCardSyncHandler.buildLoyaltyCard(change));
					break;
				case RECIPE:
					recipes.put(RecipeSyncHandler.buildRecipe(change));
					break;
				default:
					// Items and shares are grouped below; category changes are not sent.
					built.remove(change.uuid);
					break;
				}
			}
			ListItemSyncHandler.collectListItems(lists, changes);
			ListShareSyncHandler.collectListShares(lists, changes);

			String syncId = UUID.randomUUID().toString();
			JSONObject request = new JSONObject()
					.put("SyncID", syncId)
					.put("Lists", lists)
					.put("Positions", positions)
					.put("ShareTokens", shareTokens)
					.put("LoyaltyCards", loyaltyCards)
					.put("Recipes", recipes);
			JSONObject answer = AccountSession.send("api/v1/changes", request);
			if (answer == null || !answer.optBoolean("Success")) {
				return ChangeStatus.APPLY_CHANGES_FAILED;
			}

			SyncHandler.remove(changes);
			SyncManager.currentSyncId = answer.optString("SyncID", syncId);
			return answer.optBoolean("Ready") ? ChangeStatus.CAN_GET_CHANGE_SUCCESS : ChangeStatus.APPLY_CHANGES_SUCCESS;
		} catch (JSONException e) {
			AppLogger.logTaggedException("Synchronization", "Cannot build the changes", e);
			return ChangeStatus.APPLY_CHANGES_FAILED;
		}
	}
}
