/*
 * Keeps loyalty cards in CardCache in step with server records. applyLoyaltyCard skips cards with
 * a pending local change, then creates, updates or deletes the cached card. The barcode type
 * arrives as a BarcodeType code and is stored locally as the constant's name; buildLoyaltyCard
 * turns that name back into the code.
 */
package com.renmenex.sync.engine;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.loyaltyCards.cache.BrandCache;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.sync.change.ChangeObject;

public final class LoyaltyCardSyncHandler extends SyncHandler {

	public static void applyLoyaltyCard(JsonObjectWrapper propertiesWrapper) throws JSONException {

		UUID uuid = propertiesWrapper.getUuid("UserLoyaltyCardID");

		if (findPendingChange(uuid) != null) {
			return;
		}

		LoyaltyCard loyaltyCard = CardCache.getCard(uuid);
		// A tombstone for a card that is not cached is ignored. A new card's brand stays null when
		// LoyaltyCardID is null.
		if (loyaltyCard == null && !propertiesWrapper.getBoolean("IsTombstoned")) {
			Brand lcBrand = null;
			if (!propertiesWrapper.isNull("LoyaltyCardID")) {
				lcBrand = BrandCache.getBrand(propertiesWrapper.getUuid("LoyaltyCardID"));
			}
			loyaltyCard = new LoyaltyCard(uuid, lcBrand, propertiesWrapper.getString("Barcode"), propertiesWrapper.getString("Name"),
					BarcodeType.fromCode(propertiesWrapper.getInt("BarcodeType")).toString(), propertiesWrapper.getInt("Position"));
			loyaltyCard.save(false);
		} else if (loyaltyCard != null) {
			if (!propertiesWrapper.getBoolean("IsTombstoned")) {
				// Updates never change the brand; it is set only when the card is created.
				loyaltyCard.defaultName = propertiesWrapper.getString("Name");
				loyaltyCard.order = propertiesWrapper.getInt("Position");
				loyaltyCard.barcode = propertiesWrapper.getString("Barcode");
				// An unknown code is stored as EAN_13, so a card received with code 99 is later
				// sent back with code 1.
				loyaltyCard.barcodeFormat = BarcodeType.fromCode(propertiesWrapper.getInt("BarcodeType")).toString();
				loyaltyCard.save(false);
			} else {
				loyaltyCard.delete(false);
			}
		}
	}

	public static JSONObject buildLoyaltyCard(ChangeObject changeObject) throws JSONException {

		LoyaltyCard loyaltyCard = CardCache.getCard(changeObject.uuid);
		JSONObject result = new JSONObject();
		JSONArray properties = new JSONArray();
		properties.put("UserLoyaltyCardID");
		// UserLoyaltyCardID and its Properties entry are always present, tombstoned or not.
		result.put("UserLoyaltyCardID", changeObject.uuid.toString()).put("Properties", properties);

		if (loyaltyCard == null) {
			result.put("IsTombstoned", true);
			properties.put("IsTombstoned");
		} else {
			// valueOf expects barcodeFormat to hold a BarcodeType constant name, as apply writes it, and
			// throws IllegalArgumentException for any other value.
			result.put("Barcode", loyaltyCard.barcode).put("BarcodeType", BarcodeType.valueOf(loyaltyCard.barcodeFormat).code)
					.put("Name", loyaltyCard.getDisplayName()).put("Position", loyaltyCard.order)
					.put("IsTombstoned", false);

			properties.put("Barcode").put("BarcodeType").put("Name").put("Position").put("IsTombstoned");

			// LoyaltyCardID is sent only when the card has a brand with a non-null uuid.
			if (loyaltyCard.brand != null && loyaltyCard.brand.uuid != null) {
				result.put("LoyaltyCardID", loyaltyCard.brand.uuid.toString());
				properties.put("LoyaltyCardID");
			}
		}

		return result;
	}


}
