/*
 * Turns locally changed shopping-list items into per-list JSON for upload, and applies incoming
 * item records to local lists and categories. collectListItems groups items under a list object
 * kept in SyncListCache.jsonByList, the same map ListShareSyncHandler uses, so one list's items
 * and shares end up in a single object. applyListItem ignores items with a pending local change,
 * removes tombstoned items, and creates placeholder categories for unknown category ids. It then
 * creates, updates or moves the item and saves it. findListItem looks an item up by UUID across
 * every cached list.
 */
package com.renmenex.sync.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.StringUtils;
import com.renmenex.leaflets.model.LeafletCategory;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.sync.change.ChangeObject;
import com.renmenex.sync.change.ChangeType;

/*{
			"ListItems": [
			{
				"Properties": [],
				"ListItemID": "",
				"CategoryID": "",
				"Quantity": "",
				"UnitID": "",
				"Note": "",
				"IsPurchased": true,
				"DisplayName": "",
				"CategoryImageURL": "",
				"CategoryType": ""
			},
			...
			]
			} */
public final class ListItemSyncHandler extends SyncHandler {

	/**
	 * The first time a list id is met, a new list object holding only ListID is stored in
	 * jsonByList and appended to listsJson. Later changes for that list reuse the stored object,
	 * so listsJson gets one entry per list.
	 */
	public static void collectListItems(JSONArray listsJson, ArrayList<ChangeObject> changeObjects) throws JSONException {

		/*
			{
			"ListItems": [
			{
				"Properties": [],
				"ListItemID": "",
				"CategoryID": "",
				"Quantity": "",
				"UnitID": "",
				"Note": "",
				"IsPurchased": true,
				"DisplayName": "",
				"CategoryImageURL": "",
				"CategoryType": ""
			},
			...
			]
			} */
		List<UUID> addedItemIDs = new ArrayList<UUID>();

		// The loop walks from the newest change to the oldest, and addedItemIDs lets each item
		// UUID through once. For changes [A, B, A], index 2 emits A, index 1 emits B and index 0
		// is skipped. The record is built from the item's current cached state, not from the
		// change object.
		for (int i = changeObjects.size() - 1; i >= 0; i--) {

			ChangeObject co = changeObjects.get(i);

			if (co.type == ChangeType.LIST_ITEM && !addedItemIDs.contains(co.uuid)) {
				// This map is shared with collectListShares, so whichever collector runs second
				// adds its array to the list object the first one created.
				JSONObject jLs = SyncListCache.jsonByList.get(co.listId);
				if( jLs==null )
				{
					jLs = new JSONObject();
					jLs.put("ListID", co.listId.toString());
					SyncListCache.jsonByList.put(co.listId, jLs);
					listsJson.put(jLs);
				}
				addedItemIDs.add(co.uuid);
				JSONArray jListItems = null;
				if( !jLs.has("ListItems") )
				{
					jListItems = new JSONArray();
					jLs.put("ListItems", jListItems);
				}
				else
				{
					jListItems = jLs.getJSONArray("ListItems");
				}

				JSONObject jListItem = new JSONObject();
				jListItems.put(jListItem);

				// Get item
				ListItem2 listItem = findListItem(co.uuid);
				// Properties names every field present in the record, and ListItemID is always
				// listed first.
				JSONArray properties = new JSONArray();
				jListItem.put("Properties", properties);
				properties.put("ListItemID");


				jListItem.put("ListItemID", co.uuid.toString());

				// An item no longer found in any cached list is sent as a tombstone carrying only
				// its id.
				if (listItem == null) {
					properties.put("IsTombstoned");
					jListItem.put("IsTombstoned", true);
				} else {
					properties.put("IsTombstoned")
							.put("CategoryID")
							.put("Quantity").put("UnitID").put("Note")
							.put("IsPurchased")
							.put("DisplayName")
							.put("CategoryType");

					// DisplayName falls back to "-" when the category name is empty. CategoryType
					// is the code derived from the item's category.
					jListItem.put("IsTombstoned", false)
							.put("CategoryID", listItem.category.id)
							.put("Quantity", listItem.getQuantity().getAmount()).put("UnitID", listItem.getQuantity().getUnitCode()).put("Note", listItem.getQuantity().getComment())
							.put("IsPurchased", listItem.isChecked())
							.put("Properties", properties)
							.put("DisplayName", StringUtils.isNotEmpty(listItem.category.getName()) ? listItem.category.getName() : "-")
							.put("CategoryType", CategoryType.fromCategory(listItem.category).code);

					// The category's sortKey is sent as CategoryImageURL only when it is empty
					// (sent as "") or a web URL. Any other value is left out, together with its
					// property name.
					if (StringUtils.isEmpty(listItem.category.sortKey) ||
							StringUtils.isWebUrl(listItem.category.sortKey)) {
						properties.put("CategoryImageURL");
						jListItem.put("CategoryImageURL", StringUtils.isEmpty(listItem.category.sortKey) ? "" : listItem.category.sortKey);
					}
				}
			}
		}
	}

	/**
	 * In the shown caller, wasShared is true once SYNC_SUCCEEDED_COUNT is non-zero. It only
	 * decides whether hasJustBeSynchronized is set on new or changed items.
	 */
	public static void applyListItem(JSONObject listItem, ShoppingList2 list, boolean wasShared) throws JSONException {
		UUID thatListItemUUID = UUID.fromString(listItem.getString("ListItemID"));
		// A local change still waiting to be uploaded takes priority over the incoming record, so
		// the item is left as it is.
		if (findPendingChange(thatListItemUUID) != null) {
			return;
		}
		ListItem2 foundItem = findListItem(thatListItemUUID);
		// A tombstone discards the item from whichever list holds it. Nothing is saved, and an
		// unknown item is simply ignored.
		if (listItem.getBoolean("IsTombstoned")) {
			if (foundItem != null)
				foundItem.shoppingList.discardItem(foundItem);
		} else {

			Category2 correspondingCategory = CategoryCache.getCategory(UUID.fromString(listItem.getString("CategoryID")));
			// Unknown category ids get a placeholder built from the record, and existing special
			// categories are refreshed from it. Ordinary existing categories are not touched. A
			// Leaflet type becomes a LeafletCategory carrying the image URL; any other type
			// becomes a Category2 under DEFAULT_ROOT_ID named by DisplayName.
			if (correspondingCategory == null || correspondingCategory.isSpecialCategory()) {
				if (correspondingCategory == null) {
					if (CategoryType.Leaflet == CategoryType.fromCode(listItem.getInt("CategoryType")))
						correspondingCategory = new LeafletCategory(UUID.fromString(listItem.getString("CategoryID")), null, listItem.getString("DisplayName"), null, listItem.getString("CategoryImageURL"));
					else
						correspondingCategory = new Category2(UUID.fromString(listItem.getString("CategoryID")),
								listItem.getString("DisplayName"), listItem.getString("DisplayName"), null,
								Category2.DEFAULT_ROOT_ID, null,
								listItem.getString("DisplayName").split(" "), 0, false,
								null, true, false, null);
					// A new placeholder category is saved as disabled but visible.
					correspondingCategory.extension.enabled = false;
					correspondingCategory.extension.visible = true;
					correspondingCategory.extension.save(false);
				}

				String sortKey = correspondingCategory.sortKey == null ? "" : correspondingCategory.sortKey;
				String imageUrl = !StringUtils.isEmpty(listItem.getString("CategoryImageURL")) ? listItem.getString("CategoryImageURL") : "";

				// The image is replaced only when three things hold: the incoming URL is
				// non-empty, it differs from sortKey, and the category is not pending. An empty
				// incoming URL never clears an existing image.
				if (!sortKey.equals(imageUrl)) {
					if(StringUtils.isNotEmpty(imageUrl) && !correspondingCategory.pending) {
						AppLogger.logTagged("Synchronization", "Sync ListItem: New imageUrl");
						correspondingCategory.sortKey = listItem.getString("CategoryImageURL");
						correspondingCategory.setCode(null,false);
					}
				}

				// The name is always overwritten from DisplayName, both for new placeholders and
				// for special categories.
				correspondingCategory.setName(listItem.getString("DisplayName"));
				correspondingCategory.save(false);
			}

			// A missing item is created only when a target list is given. With a null list,
			// nothing is created or saved.
			if (foundItem == null) {
				if (list != null) {
					// An empty Note becomes "", an empty Quantity becomes amount 0 and an empty
					// UnitID becomes unit 0. For example, Quantity "" with UnitID "3" gives amount
					// 0 and unit 3.
					Quantity quantity = new Quantity(StringUtils.isNotEmpty(listItem.getString("Note")) ? listItem.getString("Note") : "", StringUtils.isNotEmpty(listItem.getString("Quantity")) ? (float) listItem.getDouble("Quantity") : 0, StringUtils.isNotEmpty(listItem.getString("UnitID")) ? listItem.getInt("UnitID") : 0);
					foundItem = new ListItem2(UUID.fromString(listItem.getString("ListItemID")), correspondingCategory, quantity, listItem.getBoolean("IsPurchased"), null, list);
					if(wasShared)
					{
						foundItem.hasJustBeSynchronized = true;
					}
					list.addItem(foundItem,false);
				}
			} else {
				if( wasShared )
				{
					// The comparison runs before the values are overwritten below. The item is
					// flagged only if its purchased state, note, amount or unit differs from the
					// record, using the same empty-to-default rules.
					if(foundItem.isChecked() != listItem.getBoolean("IsPurchased")
							|| !foundItem.getQuantity().getComment().equals(StringUtils.isNotEmpty(listItem.getString("Note")) ? listItem.getString("Note") : "")
							|| foundItem.getQuantity().getAmount() != (StringUtils.isNotEmpty(listItem.getString("Quantity")) ? (float) listItem.getDouble("Quantity") : 0)
							|| foundItem.getQuantity().getUnitCode() != (StringUtils.isNotEmpty(listItem.getString("UnitID")) ? listItem.getInt("UnitID") : 0)) {
						foundItem.hasJustBeSynchronized = true;
					}
				}

				// An item without a category returns here, so it is neither updated, moved nor
				// saved.
				if (foundItem.category == null)
					return;
				foundItem.setChecked(listItem.getBoolean("IsPurchased"));
				Quantity quantity = new Quantity(StringUtils.isNotEmpty(listItem.getString("Note")) ? listItem.getString("Note") : "", StringUtils.isNotEmpty(listItem.getString("Quantity")) ? (float) listItem.getDouble("Quantity") : 0, StringUtils.isNotEmpty(listItem.getString("UnitID")) ? listItem.getInt("UnitID") : 0);
				foundItem.setQuantity(quantity);

				// An item found in another list is discarded from it before being added to this
				// one. A null list only removes the item from its current list.
				if (foundItem.shoppingList != list) {
					if (foundItem.shoppingList != null)
						foundItem.shoppingList.discardItem(foundItem);
					if (list != null)
						list.addItem(foundItem,false);
				}
			}
			// foundItem is still null only when the item was missing and no list was given.
			if (foundItem != null)
				foundItem.save(false,false);
		}
	}

	/////////////////////////////////////////////
	////////////////////private SyncHandler API

	private static ListItem2 findListItem(UUID uuid) {
		// Searches linearly over a copy of the cached lists and, for each list, a copy of
		// getAllItems. It returns the first item whose id matches, or null.
		List<ShoppingList2> lists;
		lists = new ArrayList<ShoppingList2>();
		lists.addAll(ListCache.getLists());

		List<ListItem2> removedItems = new ArrayList<>();

		for (ShoppingList2 list : lists) {

			removedItems.clear();
			removedItems.addAll(list.getAllItems());

			for (ListItem2 li : removedItems) {
				if (li.getId().equals(uuid))
					return li;
			}
		}
		return null;
	}
}
