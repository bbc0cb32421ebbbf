/*
 * Models a category node in a tree held in CategoryCache: each node stores its parentId and a list
 * of children, and getParent resolves parents through the cache, falling back to DEFAULT_ROOT_ID.
 * Construction pulls the price and extension records from their caches and passes the category to
 * the sync scheduler and queue. save and delete keep the cache, the parent's children list and the
 * DA_Personal table in step, and can notify SyncHandler. removeLocal then clears the image,
 * history, favorite flag, list items, price and extension of the category. Units, search words and
 * ordering by rank then name serve lookups and sorting.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.leaflets.model.LeafletCategory;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.CategoryExtensionCache;
import com.renmenex.myshopi.cache.CategoryPriceCache;
import com.renmenex.myshopi.cache.FavoriteCache;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.cache.ListItemLookup;
import com.renmenex.myshopi.dataAccess.DA_Personal;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.sync.engine.SyncHandler;
import com.renmenex.sync.engine.SyncScheduler;
import com.renmenex.sync.engine.SyncService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class Category2 implements Comparable {
	/** Unique identifier */
	public UUID id;
	/** GTIN/EAN code */
	public String code;
	/** Parent category unique identifier */
	public UUID parentId;

	/** Fallback parent used when a category's parent cannot be found */
	public static final UUID DEFAULT_ROOT_ID = UUID.fromString("2cfd0dfd-e73f-4165-a2d4-d3c0c95c3925");
	
	/**
	 * Id of the root node; isRoot compares id with it, isTopLevel compares parentId with it, and
	 * getParent returns null for the root.
	 */
	public static final UUID ROOT_ID = UUID.fromString("00000000-0000-0000-0000-000000000000");
	
	/** Units within category, if any */
	private ArrayList<Unit> units = new ArrayList<Unit>();

	/**
	 * name is the full name that compareTo and findChild use; shortName, when not empty, is what
	 * getDisplayName shows.
	 */
	protected String name;
	protected String shortName;
	/**
	 * Lower-cased words that matchesWords searches; setName rebuilds them.
	 */
	private String[] nameWords;
	/**
	 * One character per month, read by isSeasonal; any length other than twelve makes isSeasonal
	 * false.
	 */
	private String seasonMask;
	private boolean isParent;
	public boolean promoEligible;
	public int rank;
	public boolean pending;
	public String sortKey;

	public boolean dirty;
	public boolean locked = false;

	/**
	 * Both flags live in the CategoryExtension record, so they are persisted by extension.save and
	 * not by this category's save.
	 */
	public boolean isEnabled() {
		return extension.enabled;
	}
	
	public boolean isActive() {
		return extension.visible;
	}
	

	public CategoryPrice priceInfo;
	
	/** Hierarchy */
	private ArrayList<Category2> children = new ArrayList<Category2>();

	public CategoryExtension extension;


	public Category2(UUID id, String name, String shortName, String code, UUID parentId, ArrayList<Unit> units, String[] nameWords, int rank, boolean isEnabled,
			String seasonMask, boolean promoEligible, boolean isParent, String sortKey) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.parentId = parentId;
		// A code of "0" is stored as null.
		this.code = "0".equals(code) ? null : code;
		this.units = units;
		this.nameWords = nameWords;
		this.rank = rank;
		this.seasonMask = seasonMask;
		this.promoEligible = promoEligible;
		this.isParent = isParent;

		this.priceInfo = CategoryPriceCache.get(id);

		this.extension = CategoryExtensionCache.get(id);
		// ANDing means a false argument disables the category, while a true argument keeps
		// whatever the extension already held.
		this.extension.enabled = this.extension.enabled && isEnabled;

		this.sortKey = sortKey;


		// Every construction hands the category to both SyncScheduler.schedule and
		// SyncService.enqueue.
		SyncScheduler.schedule(this);
		SyncService.enqueue(this);
	}


	/** Up to four enabled children; each disabled child extends the scanned range by one */
	public final ArrayList<Category2> getActiveChildren() {
		ArrayList<Category2> result = new ArrayList<Category2>();
		// Example: children are enabled, disabled, enabled, enabled, enabled. The second child
		// raises limit to 6, so c runs from 1 to 5 and the result holds the four enabled children;
		// once c exceeds children.size(), nothing more is added.
		int limit = 5;
		for (int c = 1; c < limit; c += 1)
			if (children.size() >= c)
				if (children.get(c - 1).isEnabled())
					result.add(children.get(c - 1));
				else
					limit += 1;
		return result;
	}
	
	public final void moveTo(Category2 target, boolean recursive) {
		// Dropping the unit list makes getUnits inherit from the new ancestors. The category
		// must leave the old parent's children before parentId changes, because getParent resolves
		// through parentId.
		this.units = new ArrayList<Unit>();
		getParent().children.remove(this);
		this.setParent(target);
		getParent().children.add(this);
		// save adds the category to the parent's children only if it is absent, so the add above
		// is not doubled.
		this.save(recursive);
	}
	

	/**
	 * Only parentId changes; the children lists are updated by callers such as moveTo and save.
	 */
	public final void setParent(Category2 value) {
		this.parentId = value.id;
	}
	

	/**
	 * Both the full name and the short name are set, so an earlier short name is lost. The value
	 * is trimmed, lower-cased, passed through StringUtils.normalize and split on single spaces, so
	 * "Apple Pie" yields two search words.
	 */
	public final void setName(String value) {
		this.name = value;
		this.shortName = value;
		this.nameWords = StringUtils.normalize(value.trim().toLowerCase()).split(" ");
	}
	
	/**
	 * The flag is stored as this category's favorite in FavoriteCache, the same cache that
	 * isLinked reads.
	 */
	public final void setActive(Boolean b) {
		FavoriteCache.setFavorite(this.id, b, true);
	}

	/**
	 * The image stored under the old code is deleted before the code is replaced. With trigger
	 * set, sortKey is reset to null, and a non-null code also reschedules the category with
	 * SyncScheduler.
	 */
	public void setCode(String value, boolean trigger) {
		if ((value == null && this.code == null) || (value != null && !value.equals(this.code)) || (this.code != null && !this.code.equals(value))) {
			ImageStorage.deleteImage(this.code);
			this.code = value;
			if (trigger)
				this.sortKey = null;
			if (trigger && value != null)
				SyncScheduler.schedule(this);
		}
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Every search token must be a case-insensitive prefix of some name word. Example: words red
	 * and apples match ["ap", "re"] but not ["app", "x"]. An empty search matches.
	 */
	public final boolean matchesWords(String[] search) {
		boolean result = true;
		for (int w = 0; result && w < search.length; w += 1) {
			String token = search[w];
			result = false;
			for (int i = 0; !result && i < this.nameWords.length; i += 1)
				if (this.nameWords[i].toLowerCase().startsWith(token.toLowerCase()))
					result = true;
		}
		return result;
	}

	public final void setShortName(String value) {
		this.shortName = value;
	}

	public void delete(boolean trigger) {
		if (getParent() != null) {
			getParent().children.remove(this);
		}

		CategoryCache.remove(this);
		// Only an object whose class is exactly BankAccount skips the DA_Personal delete; the
		// cache removal, sync and removeLocal still run.
		if (!this.isPromoCategory()) {
			ThreadHelper.invokeStaticWithArg(DA_Personal.class, "delete", this);
		}

		if (trigger)
			SyncHandler.handle(this);

		this.removeLocal(trigger);
	}

	/**
	 * Retrieves the Category instance for this Category's parent 
	 */
	public Category2 getParent() {
		Category2 result = null;
		if (!this.isRoot()) {
			result = CategoryCache.getCategory(parentId);
			// An unknown parentId falls back to the DEFAULT_ROOT_ID category, which is null as
			// well if that category is not cached.
			if (result == null)
				result = CategoryCache.getCategory(DEFAULT_ROOT_ID);
		}
		return result;
	}
	
	/**
	 * Walks up the hierarchy to the top-level ancestor of this Category
	 */
	public final Category2 getTopAncestor() {
		// A top-level category returns itself; the root, or a chain that breaks on a null parent,
		// yields null.
		Category2 result = null;
		if (!this.isRoot()) {
			Category2 category = this;
			while (category != null && !category.isTopLevel())
				category = category.getParent();
			result = category;
		}
		return result;
	}

	public final ArrayList<Category2> getChildren() {
		return this.children;
	}

	public final boolean hasVisibleChildren() {
		return this.getVisibleChildren().size() != 0;
	}

	public final boolean hasEnabledChild() {
		boolean result = false;
		for (Category2 child : this.children) {
			if (child.isEnabled()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** True if the parent is the root */
	public final boolean isTopLevel() {
		// Top level means the parent is the root, not that this category is the root.
		return this.parentId.equals(ROOT_ID);
	}
	
	public final boolean isRoot() {
		return this.id.equals(ROOT_ID);
	}

	public final String getDisplayName() {
		return StringUtils.isNotEmpty(this.shortName) ? this.shortName : this.name;
	}

	public final boolean isSeasonal() {
		boolean result = false;
		// Example: in March, month is 3, so charAt(2) is read; the category is seasonal when that
		// character is '2'.
		int month = (new Date()).getMonth() + 1;
		if (this.seasonMask != null && this.seasonMask.length() == 12)
			result = this.seasonMask.charAt(month - 1) == '2';
		return result;
	}

	public final boolean isLinked() {
		return FavoriteCache.getFavorite(this.id) != null;
	}

	public final boolean isParent() {
		return isParent;
	}

	/**
	 * These are exact class checks, so a subclass of CategoryEan, BankAccount or LeafletCategory
	 * is not reported as one.
	 */
	public final Boolean isPlainCategory() {
		return (this.getClass() == CategoryEan.class);
	}	
	
	public final Boolean isPromoCategory() {
		return (this.getClass() == BankAccount.class);
	}	
	
	public final boolean isLeafletCategory() {
		return (this.getClass() == LeafletCategory.class);
	}

	/**
	 * ListItem2 skips history and extension updates for special categories and deletes them
	 * together with their item; removeLocal skips clearing their list items.
	 */
	public final boolean isSpecialCategory() {
		return this.isLeafletCategory() || (this.promoEligible && !this.isEnabled() && !this.isActive());
	}

	@Override
	public int compareTo(Object oth) {
		Category2 other = (Category2) oth;
		// The rank comparison is scaled by 100 and the name comparison is reduced to -1, 0 or 1,
		// so rank always decides first. Example: rank 3 against rank 5 gives -100 plus at most 1
		// from the name, which is negative; equal ranks leave the order to the normalized names.
		return 100 * (Integer.valueOf(this.rank).compareTo(other.rank)) + Integer.signum(StringUtils.normalize(this.name).compareTo(StringUtils.normalize(other.name)));
	}

	@Override
	public String toString() {
		return this.getDisplayName();
	}

	public String getCode() {
		return code;
	}

	/** Get units directly inside this category, or from the nearest ancestor that has some, else all units */
	public final ArrayList<Unit> getUnits() {
		// Sorts in place. An inherited list is stored in this.units, so later calls reuse it
		// without walking the ancestors again.
		if (this.units != null && this.units.size() != 0) {
			Collections.sort(this.units);
			return this.units;

		} else {
			Category2 category = this;

			do {
				if (category.units != null && category.units.size() != 0) {
					Collections.sort(category.units);
					// this.units now refers to the ancestor's own list, so sorting it here sorts
					// the ancestor's list too. moveTo assigns a new list instead of clearing,
					// which leaves that ancestor list intact.
					this.units = category.units;
					return this.units;

				} else {
					// The loop stops at a null parent or at the root, so units set on the root
					// itself are never inherited.
					category = category.getParent();
				}

			} while (category != null && !category.isRoot());

			// No ancestor below the root has units, so all units are used.
			Collections.sort(Unit.getUnits());
			this.units = Unit.getUnits();
			return this.units;
		}
	}

	/**
	 * Only children flagged isParent, plus the DEFAULT_ROOT_ID category, count as visible; the
	 * enabled and visible flags are not consulted.
	 */
	public final ArrayList<Category2> getVisibleChildren() {
		ArrayList<Category2> result = new ArrayList<Category2>();
		for (Category2 child : this.children)
			if (child.isParent || child.id.equals(DEFAULT_ROOT_ID))
				result.add(child);
		return result;
	}

	/**
	 * Matching is case-insensitive on either the name or the display name; the first match wins,
	 * and null means no match.
	 */
	public final Category2 findChild(String name) {
		Category2 result = null;
		for (Category2 child : this.children)
			if (child.name.toLowerCase().equals(name.toLowerCase()) || child.getDisplayName().toLowerCase().equals(name.toLowerCase())) {
				result = child;
				break;
			}
		return result;
	}

	public void store() {
		this.save(true);
	}

	/**
	 * getParent must return a category here. The contains check keeps repeated saves from adding
	 * the category to the parent's children twice, and dirty is cleared once the upsert is handed
	 * to ThreadHelper.
	 */
	public void save(boolean trigger) {
		ThreadHelper.invokeStaticWithArg(DA_Personal.class, "upsert", this);
		this.dirty = false;
		CategoryCache.add(this);
		if (!this.getParent().children.contains(this))
			this.getParent().children.add(this);
		if (trigger)
			SyncHandler.handle(this);
	}

	/**
	 * Shared cleanup for Category2.delete and CategoryEan.delete. Item removal walks every list in
	 * ListCache and removes the items ListItemLookup finds for this category.
	 */
	protected final void removeLocal(boolean trigger) {
		ImageStorage.deleteImage(this.code);
		HistoryCache.removeHistory(this);
		FavoriteCache.setFavorite(this.id, false, trigger);

		if (!this.isSpecialCategory())
			for (ShoppingList2 list: ListCache.getLists())
				for (ListItem2 item : ListItemLookup.findListItemsIn(this, list))
					list.removeItem(item);

		this.priceInfo.delete(trigger);
		this.extension.delete(trigger);
	}
	
}
