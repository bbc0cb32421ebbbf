/*
 * Applies incoming list records, including their nested items and shares, and builds outgoing list
 * records. applyList ignores lists with a pending local change, then creates, updates or deletes
 * the cached ShoppingList2. It passes each item to ListItemSyncHandler.applyListItem, applies
 * shares itself, records the touched types in SyncManager.pendingTypes and calls
 * DataSync.sendShoppingLists. buildList sends the name, the retailer and, when allowed, the image,
 * together with an empty ListItems array.
 */
package com.renmenex.sync.engine;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.sync.change.ChangeObject;
import com.renmenex.wear.DataSync;

public final class ListSyncHandler extends SyncHandler {

	public static void applyList(JsonObjectWrapper propertiesWrapper) throws JSONException {
		// The List sub-object is read before the pending check, so a record without it throws even
		// if it would otherwise be skipped.
		JsonObjectWrapper concretePropertiesWrapper = new JsonObjectWrapper(propertiesWrapper.getJSONObject("List"));
		ShoppingList2 shoppingList;
		/*				{
		"ListID": "",
		"List": {
			"Name": "",
			"ImageUrl": "",
			"RetailerID": "",
			"Properties": []
		},
		"ListItems": [
			<ListItem>
			...
		]
		}
		 */
		UUID listUUID = propertiesWrapper.getUuid("ListID");
		// A pending local change for this list takes priority, and its items and shares are not
		// applied either.
		if (findPendingChange(listUUID) != null) {
			return;
		}

		shoppingList = ListCache.getList(listUUID);
		// With no cached list, a tombstone is ignored and shoppingList stays null, so no nested
		// items or shares are applied.
		if (shoppingList == null) {
			if(!concretePropertiesWrapper.getBoolean("IsTombstoned"))
			{
				// A list seen for the first time is placed after the highest known position,
				// lastOrder + 1.
				shoppingList = new ShoppingList2(concretePropertiesWrapper.getString("Name")
						, listUUID
						, LeafletRetailerCache.getRetailer(concretePropertiesWrapper.getUuid("RetailerID"))
						, null
						, ShoppingList2.lastOrder + 1
						, concretePropertiesWrapper.getBoolean("IsOwner")
						, concretePropertiesWrapper.getString("OwnerEmail")
						,null
						,concretePropertiesWrapper.getString("ImageUrl"));
				shoppingList.save(false,false);
			}
		} else if (shoppingList != null) {
			if (!concretePropertiesWrapper.getBoolean("IsTombstoned")) {
				shoppingList.name = concretePropertiesWrapper.getString("Name");

				// Null and empty image values both count as "", so a null-to-empty difference is
				// never treated as a new image. The image is replaced only while
				// imageUploadPending is false; buildList clears that flag once the image has been sent.
				if (!(shoppingList.imageUrl == null ? "" : shoppingList.imageUrl).equals(StringUtils.isEmpty(concretePropertiesWrapper.getString("ImageUrl")) ? "" : concretePropertiesWrapper.getString("ImageUrl")) && !shoppingList.imageUploadPending) {
					shoppingList.imageUrl = concretePropertiesWrapper.getString("ImageUrl");
					shoppingList.setImage(null,false);
				}
				shoppingList.save(false,false);
			} else {
				// A tombstoned list is gone: its items and shares are not applied.
				shoppingList.delete(false);
				shoppingList = null;
			}
		}

		if (shoppingList != null) {
			boolean shouldEmitUpdateEvent = false;
			// After the first successful sync (the counter is non-zero), shares are reloaded and
			// items are applied with wasShared true. This lets applyListItem flag items whose
			// values changed.
			if(Parameters.getInt(ParameterKey.SYNC_SUCCEEDED_COUNT)!=0)
			{
				ListShareRepository.loadShares(shoppingList);
				shouldEmitUpdateEvent = true;
			}
			// Every item is applied against this list, so an item currently in another list is
			// moved here.
			if (!propertiesWrapper.isNull("ListItems")) {
				JSONArray listItems = propertiesWrapper.json.getJSONArray("ListItems");
				JSONObject listItem = null;
				for (int i = 0; i < listItems.length(); i++) {
					listItem = listItems.getJSONObject(i);
					// The item is applied by ListItemSyncHandler, which checks for pending changes
					// itself; LISTITEM is added to pendingTypes regardless.
					ListItemSyncHandler.applyListItem( listItem,shoppingList, shouldEmitUpdateEvent);
					SyncManager.pendingTypes.add(SyncObjectType.LISTITEM);
				}
			}

			if (!propertiesWrapper.isNull("ListShares")) {
				JSONArray listShares = propertiesWrapper.json.getJSONArray("ListShares");
				JSONObject listShare = null;
				for (int i = 0; i < listShares.length(); i++) {
					listShare = listShares.getJSONObject(i);
					UUID uuid = UUID.fromString(listShare.getString("ListShareID"));
					// A share with a pending local change is skipped, but LIST_SHARE is still
					// added to pendingTypes below.
					if (findPendingChange(uuid) == null) {
						ListShare sharedList = ListShareRepository.getShare(uuid);
						if (listShare.getBoolean("IsTombstoned")) {
							if (sharedList != null) {
								sharedList.delete(false);
							}
						} else {
							if (sharedList != null) {
								sharedList.status = ShareStatus.fromCode(listShare.getInt("ShareStatus"));
								sharedList.email = listShare.getString("Email");
							} else {
								// A new share is tied to this list's uuid, not to any list id
								// inside the share record.
								sharedList = new ListShare(UUID.fromString(listShare.getString("ListShareID")),
										shoppingList.uuid,
										listShare.getString("Email"),
										ShareStatus.fromCode(listShare.getInt("ShareStatus")));
							}
							if (sharedList != null) {
								sharedList.save(false);
							}
						}
					}
					SyncManager.pendingTypes.add(SyncObjectType.LIST_SHARE);
				}
			}
			// Runs whenever the list survives this call, whether it was created or updated.
			DataSync.sendShoppingLists();
		}
	}

	/**
	 * A list missing from ListCache is sent as a tombstone with only ListID and the IsTombstoned
	 * flag.
	 */
	public static JSONObject buildList(ChangeObject changeObject) throws JSONException {
		JSONObject result = new JSONObject();
		/*
		"List": {
			"Name": "",
			"RetailerID": "",
			"ImageUrl": "",
			"Properties": []
		},
		"ListItems": [
			<ListItem>
			...
		]

		 */
		result.put("ListID", changeObject.uuid.toString());
		JSONObject propertiesById = new JSONObject();
		result.put("List", propertiesById);
		JSONArray properties = new JSONArray();
		propertiesById.put("Properties", properties);
		ShoppingList2 shoppingList = ListCache.getList(changeObject.uuid);
		if (shoppingList == null) {
			properties.put("IsTombstoned");
			propertiesById.put("IsTombstoned", true); }
		else {
			properties.put("IsTombstoned").put("Name").put("RetailerID");
			// With no retailer, org.json's put with a null value removes the key, so RetailerID is
			// listed in Properties but absent from the object.
			propertiesById.put("IsTombstoned", false).put("Name", shoppingList.name).put("RetailerID", shoppingList.retailer != null ? shoppingList.retailer.uuid : null);

			// Only an empty image or a web URL is sent; any other image value stays local.
			// Clearing imageUploadPending lets a later incoming ImageUrl replace it in applyList.
			if(StringUtils.isEmpty(shoppingList.imageUrl) || StringUtils.isWebUrl(shoppingList.imageUrl))
			{
				propertiesById.put("ImageUrl", shoppingList.imageUrl);
				properties.put("ImageUrl");
				shoppingList.imageUploadPending = false;
			}
			// ListItems is always sent as an empty array from here.
			result.put("ListItems", new JSONArray());
		}
		return result;
	}
}
