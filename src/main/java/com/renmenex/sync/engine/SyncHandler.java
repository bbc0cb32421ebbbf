package com.renmenex.sync.engine;

import com.renmenex.account.data.AccountSession;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.CategoryExtension;
import com.renmenex.myshopi.locale.CategoryPrice;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Placement;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.recipes.Recipe;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareRequest;
import com.renmenex.sync.DataAccess.DA_SyncOperation;
import com.renmenex.sync.change.ChangeObject;
import com.renmenex.sync.change.ChangeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Base of the record handlers, and the queue of local changes not yet sent (table SynchroItems).
 * Changes are recorded only while an account is signed in; the first run for an account sends the
 * whole local content instead (SyncListCache.load).
 */
public abstract class SyncHandler {
	private static ArrayList<ChangeObject> pendingChanges;

	private static ArrayList<ChangeObject> pending() {
		if (pendingChanges == null) {
			pendingChanges = DA_SyncOperation.getAll();
		}
		return pendingChanges;
	}

	/** The pending change of the object with this uuid, or null. */
	public static synchronized ChangeObject findPendingChange(UUID uuid) {
		for (ChangeObject change : pending()) {
			if (change.uuid.equals(uuid)) {
				return change;
			}
		}
		return null;
	}

	/** A copy of the pending changes, oldest first. */
	public static synchronized Collection<ChangeObject> getPendingChanges() {
		return new ArrayList<ChangeObject>(pending());
	}

	/** Forgets every pending change. */
	public static synchronized void reset() {
		DA_SyncOperation.deleteAll();
		pendingChanges = new ArrayList<ChangeObject>();
	}

	/**
	 * Records that the object was saved or deleted, and asks for a sync run. A newer change of the
	 * same object replaces the older one.
	 */
	public static void handle(Object object) {
		UUID uuid = null;
		UUID listId = null;
		ChangeType type = null;

		if (object instanceof ShoppingList2) {
			uuid = ((ShoppingList2) object).uuid;
			listId = uuid;
			type = ChangeType.SHOPPING_LIST;
		} else if (object instanceof ListItem2) {
			ListItem2 item = (ListItem2) object;
			uuid = item.getId();
			listId = item.shoppingList != null ? item.shoppingList.uuid : null;
			type = ChangeType.LIST_ITEM;
		} else if (object instanceof ListShare) {
			uuid = ((ListShare) object).uuid;
			listId = ((ListShare) object).listId;
			type = ChangeType.SHARE;
		} else if (object instanceof ShareRequest) {
			uuid = ((ShareRequest) object).uuid;
			type = ChangeType.SHARE_REQUEST;
		} else if (object instanceof LoyaltyCard) {
			uuid = ((LoyaltyCard) object).uuid;
			type = ChangeType.LOYALTY_CARD;
		} else if (object instanceof Recipe) {
			uuid = ((Recipe) object).uuid;
			type = ChangeType.RECIPE;
		} else if (object instanceof Category2) {
			uuid = ((Category2) object).id;
			type = ChangeType.CATEGORY;
		} else if (object instanceof CategoryExtension) {
			uuid = ((CategoryExtension) object).categoryId;
			type = ChangeType.CATEGORY_INFO;
		} else if (object instanceof CategoryPrice) {
			uuid = ((CategoryPrice) object).categoryId;
			type = ChangeType.CATEGORY_INFO;
		} else if (object instanceof Placement) {
			uuid = ((Placement) object).id;
			type = ChangeType.CATEGORY_INFO;
		}

		// Items and shares travel inside their list, so they need one.
		if (type == null || uuid == null || (listId == null && (type == ChangeType.LIST_ITEM || type == ChangeType.SHARE))) {
			return;
		}
		if (!AccountSession.isLoggedIn()) {
			return;
		}

		synchronized (SyncHandler.class) {
			for (ChangeObject change : new ArrayList<ChangeObject>(pending())) {
				if (change.type == type && change.uuid.equals(uuid)) {
					pending().remove(change);
					DA_SyncOperation.delete(change);
				}
			}
			ChangeObject change = new ChangeObject(UUID.randomUUID(), uuid, listId, type);
			pending().add(change);
			DA_SyncOperation.insert(change);
		}

		SyncManager.scheduleSync();
	}

	/** Drops the changes the server has received. Changes recorded since stay pending. */
	static synchronized void remove(Collection<ChangeObject> sent) {
		for (ChangeObject change : sent) {
			if (pending().remove(change)) {
				DA_SyncOperation.delete(change);
			}
		}
	}
}
