/*
 * Holds per-category settings for a category id: enabled and visible flags, a comment and a unit
 * code. Category2 reads the flags, and ListItem2 reads and writes the comment and unit code. save
 * and delete update CategoryExtensionCache, the DA_CategoryExtension table and, when trigger is
 * set, SyncHandler.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.CategoryExtensionCache;
import com.renmenex.myshopi.dataAccess.DA_CategoryExtension;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

/**
 * Per-category settings kept in their own table, keyed by categoryId. Defaults are enabled,
 * visible and an empty comment.
 */
public final class CategoryExtension {

	public UUID categoryId;

	public boolean enabled = true;
	public boolean visible = true;
	public String comment = "";
	public int unitCode = 8;
	
	public CategoryExtension(UUID categoryId) {
		this.categoryId = categoryId;
	}

	public CategoryExtension(UUID categoryId, Boolean enabled, Boolean visible, String comment, int unitCode) {
		this.categoryId = categoryId;
		this.enabled = enabled;
		this.visible = visible;
		this.comment = comment;
		this.unitCode = unitCode;
	}
	
	
	/**
	 * The cache is updated before the upsert is handed to ThreadHelper, so readers of the cache
	 * see the new values at once.
	 */
	public final void save(boolean trigger) {
		CategoryExtensionCache.add(this);
		ThreadHelper.invokeStaticWithArg(DA_CategoryExtension.class, "upsert", this);
		if (trigger) SyncHandler.handle(this);
	}
	
	public final void delete(boolean trigger) {
		CategoryExtensionCache.remove(this);
		ThreadHelper.invokeStaticWithArg(DA_CategoryExtension.class, "delete", this);
		if (trigger) SyncHandler.handle(this);		
	}
	
}
