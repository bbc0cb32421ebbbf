/*
 * Holds a category's unit price and the unit type it applies to, and persists it through
 * DA_CategoryPrice and CategoryPriceCache, notifying SyncHandler when trigger is set.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.CategoryPriceCache;
import com.renmenex.myshopi.dataAccess.DA_CategoryPrice;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

public final class CategoryPrice {
	
	
	public CategoryPrice(UUID categoryId) {
		// A new price record starts at 0 with priceType -1 and a fresh id. ListItem2.getPriceTotal
		// applies a price only when priceType equals the item's unit code.
		this(categoryId, 0f, -1, UUID.randomUUID());
	}
	
	public CategoryPrice(UUID categoryId, float price, int priceType, UUID id) {
		this.categoryId = categoryId;
		this.price = price;
		this.priceType = priceType;
		this.id = id;
	}

	public UUID categoryId;
	public float price;
	public int priceType;
	public UUID id;
	
	public final void save(boolean trigger) {
		ThreadHelper.invokeStaticWithArg(DA_CategoryPrice.class, "upsert", this);
		CategoryPriceCache.add(this);
		if (trigger) SyncHandler.handle(this);
	}
	
	public final void delete(boolean trigger) {
		ThreadHelper.invokeStaticWithArg(DA_CategoryPrice.class, "delete", this);
		CategoryPriceCache.remove(this);
		if (trigger) SyncHandler.handle(this);		
	}

}
