package com.renmenex.myshopi.locale;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.EanCache;
import com.renmenex.myshopi.dataAccess.DA_CategoryEAN;
import com.renmenex.sync.engine.SyncHandler;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Product-level category stored in the EAN table and indexed in EanCache.
 */
public class CategoryEan extends Category2 {

	public String productCode;

	public CategoryEan(UUID id, String name, String gtin, UUID parentId, String productCode, String sortKey) {
		// Always enabled, promo-eligible and unflagged; rank 99999. Words split on spaces without
		// normalizing. An all-'0' season mask never counts as seasonal.
		super(id, name, name, gtin, parentId, new ArrayList<Unit>(), name.split(" "), 99999, true, "000000000000", true, false, sortKey);

		this.productCode = productCode;
	}


	/** Override superclass - saves to the EAN table and also takes care of EAN caches */
	@Override
	public final void save(boolean trigger) {
		// Unlike the superclass, this does not add itself to its parent's children.
		ThreadHelper.invokeStaticWithArg(DA_CategoryEAN.class, "upsert", this);
		CategoryCache.add(this);
		EanCache.add(this);
		this.dirty = false;
		if (trigger)
			SyncHandler.handle(this);
	}

	/** Override superclass - deletes from the EAN table and also takes care of EAN caches */
	@Override
	public final void delete(boolean trigger) {
		this.getParent().getChildren().remove(this);
		EanCache.remove(this);
		CategoryCache.remove(this);
		ThreadHelper.invokeStaticWithArg(DA_CategoryEAN.class, "delete", this);
		if (trigger)
			SyncHandler.handle(this);
		this.removeLocal(trigger);
	}

}
