/*
 * Represents one line of a shopping list: a category, a quantity, a checked flag and a timestamp.
 * Checking moves the item between the owning list's pending and completed collections and records
 * history. Changing the quantity writes the comment and unit code back to the category's
 * extension. save and delete persist through DA_ListItems, can notify SyncHandler and can push the
 * lists to the wearable through DataSync.
 */
package com.renmenex.myshopi.locale;

import android.content.Context;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.CategoryExtensionCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.dataAccess.DA_ListItems;
import com.renmenex.sync.engine.SyncHandler;
import com.renmenex.wear.DataSync;

import java.util.UUID;

public final class ListItem2 implements Comparable {
		
	public ListItem2(Category2 category) {
		this(category, new Quantity());
	}
	
	
	public ListItem2(Category2 category, Quantity quantity) {
		this.id = UUID.randomUUID();
		this.category = category; 
		this.quantity = quantity; 
		this.checked = false; 
		this.timestamp = null;
		this.shoppingList = null;

		// Seeds the quantity with the category's saved comment and unitCode, except for top-level
		// categories.
		if (!category.isTopLevel()) {
			CategoryExtension extension = category.extension;
			quantity.setComment(extension.comment);
			quantity.setUnitCode(extension.unitCode);
		}
	}
	
	public ListItem2(UUID id, Category2 category, Quantity quantity, boolean checked, String timestamp, ShoppingList2 list) {
		this.id = id;
		this.category = category;
		this.quantity = quantity;
		this.checked = checked;
		this.timestamp = timestamp;
		this.shoppingList = list;
	}
	
	private UUID id;
	/**
	 * The "null" string counts as unset, like null; getTimestamp replaces either with the current
	 * time when first read.
	 */
	private String timestamp = "null";
	private boolean checked;
	private Quantity quantity;
	
	public ShoppingList2 shoppingList;
	public Category2 category;
	
	public boolean dirty = false; 
	/** Changed by another member of a shared list, until the user has seen it */
	public boolean hasJustBeSynchronized = false;
	
	public final String getDisplayText(Context context) {
		Quantity info = this.quantity;
		float priceTotal = this.getPriceTotal();
		return (priceTotal != 0 ? info.describe(this) + " - " + context.getResources().getString(R.string.xCurrency, StringUtils.formatAmount(priceTotal), Currency.getCurrent().code ) : info.describe(this));
	}

	public final UUID getId() {
		return this.id;
	}
	
	public final void setQuantity(Quantity value) {
		this.quantity = value;
		// Special categories are skipped. Otherwise the values are written back only if the
		// extension is already saved or this item has a comment or amount, and save(false) keeps
		// that write out of sync.
		if (!this.category.isSpecialCategory() && (CategoryExtensionCache.isSaved(category.id) || this.hasPrice())) {
			this.category.extension.comment = value.getComment();
			this.category.extension.unitCode = value.getUnitCode();
			this.category.extension.save(false);
		}
	}
	
	/**
	 * shoppingList must be set. Each call refreshes the timestamp, and checking a non-special
	 * category records it in history.
	 */
	public final void setChecked(boolean value) {
		if (value) {
			shoppingList.pendingItems.remove(this);
			if (!shoppingList.completedItems.contains(this))
				shoppingList.completedItems.add(this);
		} else {
			shoppingList.completedItems.remove(this);
			if (!shoppingList.pendingItems.contains(this))
				shoppingList.pendingItems.add(this);
		}

		this.checked = value;
		this.timestamp = String.valueOf(System.currentTimeMillis());

		if (!this.category.isSpecialCategory() && value)
			HistoryCache.recordHistory(this.category);
	}

	public final void save(boolean trigger, boolean sendShoppingListsToWear) {
		ThreadHelper.invokeStaticWithArg(DA_ListItems.class, "upsert", this);
		if (trigger)
			SyncHandler.handle(this);

		if (sendShoppingListsToWear)
			DataSync.sendShoppingLists();
	}
	
	public final String getProductName() {
		return this.quantity.describe(this);
	}
	
	public final void delete(boolean trigger, boolean sendShoppingListsToWear) {
		ThreadHelper.invokeStaticWithArg(DA_ListItems.class, "delete", this);
		if (trigger)
			SyncHandler.handle(this);
		// Removing the item of a special category also deletes the category, with sync triggered
		// regardless of trigger.
		if (this.category != null && this.category.isSpecialCategory())
			this.category.delete(true);

		if (sendShoppingListsToWear)
			DataSync.sendShoppingLists();
	}
	
	public final String getSubtitle() {
		return this.quantity.getDisplayText(this);
	}
	
	@Override
	public final int compareTo(Object oth) {
		ListItem2 other = (ListItem2) oth;
		// The negation sorts items in descending order of normalized display name.
		return -StringUtils.normalize(this.category.getDisplayName()).compareTo(StringUtils.normalize(other.category.getDisplayName()));
	}

	public final Quantity getQuantity() {
		return this.quantity;
	}
	
	/**
	 * True when the quantity has a non-empty comment or a non-zero amount.
	 */
	public final boolean hasPrice() {
		return this.quantity.getComment().length() > 0 || this.quantity.getAmount() != 0f;
	}
	
	public final boolean isChecked() {
		return this.checked;
	}
	
	public final String getTimestamp() {
		if (timestamp == null || timestamp.equals("null"))
			timestamp = String.valueOf(System.currentTimeMillis());
		return this.timestamp;
	}
	
	public final float getPriceTotal() {
		// Example: price 2.5 with a priceType equal to the item's unit code and amount 4 gives 10.
		// A different unit code or a zero amount gives 0, which makes getDisplayText omit the
		// price part.
		return this.category.priceInfo.priceType == this.quantity.getUnitCode() && this.quantity.getAmount() != 0 
				? this.category.priceInfo.price * this.quantity.getAmount() 
				: 0;
	}
	
}
