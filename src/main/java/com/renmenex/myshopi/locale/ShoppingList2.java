/*
 * Models one shopping list and coordinates its persistence. Items move between the pending and
 * completed lists, and changes are written through DA_List, the shared ListCache, the sync engine
 * and the wearable sender. Item removal goes through detachItem, which takes the item out of both
 * lists and then lets the item delete itself, with save and propagate flags chosen by the caller.
 * save assigns the UUID on its first call. delete tears down the items and the cache entry, and
 * for a shared list it also removes the current user's share entry.
 */
package com.renmenex.myshopi.locale;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.ImageStorage;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.HistoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.DA_List;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.data.ListShareRepository;
import com.renmenex.sync.engine.SyncHandler;
import com.renmenex.sync.engine.SyncScheduler;
import com.renmenex.sync.engine.SyncService;
import com.renmenex.wear.DataSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Checked items live in completedItems and unchecked ones in pendingItems. lastOrder is a
 * static high-water mark used to hand out order values.
 */
public final class ShoppingList2 implements Comparable {
        /**
         * Raised by the loading constructor and incremented by the creating one. Because it is
         * static, every list in the process shares it.
         */
        public static int lastOrder = 0;

        public String name;
        public UUID uuid;
        public String imageUri;
        public ArrayList<ListItem2> pendingItems;
        public ArrayList<ListItem2> completedItems;
        public ListMeta retailer;
        public int order;
        public boolean isOwner;
        public String ownerEmail;
        public String itemOrderIds;
        public String imageUrl;
        public boolean imageUploadPending;

        /**
         * A new list gets an order one above the highest seen so far and is marked isOwner. Its uuid
         * stays null until the first save.
         */
        public ShoppingList2(String name, ListMeta retailer) {
                pendingItems = new ArrayList<>();
                completedItems = new ArrayList<>();
                this.name = name;
                this.retailer = retailer;
                lastOrder++;
                order = lastOrder;
                isOwner = true;
        }

        /**
         * Loaded lists raise lastOrder to their order, so lists created later sort after them.
         * Every list built here is also scheduled and enqueued for sync.
         */
        public ShoppingList2(String aName, UUID anUuid, ListMeta aRetailer, String anItemOrder, int anOrder,
                             boolean anIsOwner, String anOwnerEmail, String anImageUri, String anImageUrl) {
                pendingItems = new ArrayList<>();
                completedItems = new ArrayList<>();
                name = aName;
                uuid = anUuid;
                itemOrderIds = anItemOrder;
                retailer = aRetailer;
                order = anOrder;
				isOwner = anIsOwner;
                if (order > lastOrder) {
                        lastOrder = order;
                }
                ownerEmail = anOwnerEmail;
                imageUri = anImageUri;
				imageUrl = anImageUrl;
				SyncScheduler.schedule(this);
				SyncService.enqueue(this);
		}

        /**
         * Never returns null; a list with no stored order gives an empty string.
         */
        public String getItemOrderIds() {
                if (itemOrderIds != null) {
                        return itemOrderIds;
                } else {
                        return "";
                }
        }

        /**
         * Removes the item from both lists without checking which one holds it, then passes both
         * flags on to ListItem2.delete. The callers differ only in these flags: removeItem saves
         * and propagates, discardItem propagates without saving, and the clear methods save
         * without propagating.
         */
        private void detachItem(ListItem2 item, boolean save, boolean propagate) {
                completedItems.remove(item);
                pendingItems.remove(item);
                item.delete(save, propagate);
        }

        public void removeItem(ListItem2 anItem) {
                detachItem(anItem, true, true);
        }

        /**
         * Files the item by its checked state and skips it if it is already present. It does not
         * take the item out of the other list, so an item whose checked state changed must be
         * removed from that list first. A dirty category is stored before the item is saved, and
         * the back-reference is set before save is called.
         */
        public void addItem(ListItem2 item, boolean propagate) {
                if (item.isChecked()) {
                        if (!completedItems.contains(item)) {
                                completedItems.add(item);
                        }
                } else if (!pendingItems.contains(item)) {
                        pendingItems.add(item);
                }

                if (item.category.dirty) {
                        item.category.store();
                }

                item.shoppingList = this;
                item.save(propagate, true);
        }

        public void setImage(String imageUri2, boolean store) {
                // Returns early when nothing changes: both values null, or equal strings.
                // Otherwise the old image is deleted.
                if (!(imageUri2 == null && imageUri != null
                        || imageUri2 != null && !imageUri2.equals(imageUri)
                        || imageUri != null && !imageUri.equals(imageUri2))) {
                        return;
                }

                ImageStorage.deleteImage(imageUri);
                imageUri = imageUri2;
                if (store) {
                        imageUrl = null;
                }

                // Sync is scheduled only when storing a non-null image. Clearing it, or not
                // storing, schedules nothing.
                if (imageUri2 != null && store) {
                        SyncScheduler.schedule(this);
                }
        }

        /**
         * itemOrderIds is a pipe-separated list of category UUIDs, and each matching category is
         * moved to its ID's position. For example, ids "B|A" on [A,B,C] first move B to index 0,
         * giving [B,A,C], then move A to index 1, which leaves [B,A,C]. IDs beyond cats.size() are
         * ignored, and UUID.fromString throws IllegalArgumentException on a malformed ID. Without
         * ids, Category2's natural order is used.
         */
        public void sortByItemOrder(ArrayList<Category2> cats) {
                if (StringUtils.isNotEmpty(itemOrderIds)) {
                        String[] ids = itemOrderIds.split("\\|");
                        for (int i = 0; i < ids.length && i < cats.size(); i++) {
                                for (int j = 0; j < cats.size(); j++) {
                                        if (cats.get(j).id.equals(UUID.fromString(ids[i]))) {
                                                Category2 cat = cats.get(j);
                                                cats.remove(cat);
                                                cats.add(i, cat);
                                        }
                                }
                        }
                } else {
                        Collections.sort(cats);
                }
        }

        public void delete(boolean propagate) {
                // The DA_List methods are named by string, so the compiler will not catch a rename
                // of them.
                ThreadHelper.invokeStaticWithArg(DA_List.class, "deleteAllListItems", this);
                ThreadHelper.invokeStaticWithArg(DA_List.class, "delete", this);

                // Each item is deleted with saving and propagation off; only the list-level
                // SyncHandler call below propagates.
                for (ListItem2 l : completedItems) {
                        l.delete(false, false);
                }

                for (ListItem2 l : pendingItems) {
                        l.delete(false, false);
                }

                ListCache.getLists().remove(this);
                // Shares are removed only when a non-owner deletes with propagation on. Only the
                // share whose email matches the account's email setting is deleted, so leaving a
                // shared list drops just this user's entry.
                if (propagate && !isOwner) {
                        for (ListShare lis : ListShareRepository.getShares(this)) {
                                if (lis.email.equals(AccountSettings.getValue(AccountField.email))) {
                                        lis.delete(false);
                                }
                        }
                }
                if (propagate) {
                        SyncHandler.handle(this);
                }
                // Sent whether or not propagate is set.
                DataSync.sendShoppingLists();
        }

        /**
         * A list made by the two-argument constructor has no UUID until this first save generates
         * one. The list is added to ListCache only once, however often it is saved.
         */
        public void save(boolean propagate, boolean sendToWear) {
                if (uuid == null) {
                        uuid = UUID.randomUUID();
                }

                ThreadHelper.invokeStaticWithArg(DA_List.class, "upsert", this);
                if (!ListCache.getLists().contains(this)) {
                        ListCache.getLists().add(this);
                }
                if (propagate) {
                        SyncHandler.handle(this);
                }
                if (sendToWear) {
                        DataSync.sendShoppingLists();
                }
        }


        public void clearCompletedItems() {
                // Walks backwards because detachItem removes from completedItems; a forward loop
                // would skip the element after each removal.
                for (int i = completedItems.size() - 1; i >= 0; i--) {
                        detachItem(completedItems.get(i), true, false);
                }
                DataSync.sendShoppingLists();
        }

        public void discardItem(ListItem2 anItem) {
                detachItem(anItem, false, true);
        }

        public void clearAllItems() {
                ListItem2 item;
                for (int i = pendingItems.size() - 1; i >= 0; i--) {
                        item = pendingItems.get(i);
                        // Before removal, each pending item's category is recorded in history
                        // unless it is special, and promo categories are submitted. Completed
                        // items skip both steps.
                        if (!item.category.isSpecialCategory()) {
                                HistoryCache.recordHistory(item.category);
                        }
                        if (item.category.isPromoCategory()) {
                                // The cast requires every promo category to be a BankAccount; any
                                // other type throws ClassCastException.
                                CategoryPromoCache.submitPromo((BankAccount) item.category);
                        }
                        detachItem(item, true, false);
                }

                for (int i = completedItems.size() - 1; i >= 0; i--) {
                        detachItem(completedItems.get(i), true, false);
                }
                DataSync.sendShoppingLists();
        }

        @Override
        public int compareTo(Object arg0) {
                ShoppingList2 otherList = (ShoppingList2) arg0;

                // The order comparison is scaled by 100, so the name signum only breaks ties. For
                // example, orders 2 and 3 give -100, and names "b" and "a" add +1, for a total of
                // -99, which still sorts first. Null names compare as empty strings.
                int result = Integer.valueOf(order).compareTo(otherList.order);
                result *= 100;

                String name1 = name != null ? name : "";
                String name2 = otherList.name != null ? otherList.name : "";

                result += Integer.signum(name1.compareTo(name2));
                return result;
        }

        /**
         * Returns a new list with the completed items first, so changes to it leave this list's
         * item lists untouched.
         */
        public ArrayList<ListItem2> getAllItems() {
                ArrayList<ListItem2> result = new ArrayList<>();
                result.addAll(completedItems);
                result.addAll(pendingItems);
                return result;
        }

        public boolean containsFlaggedItem() {
                for (ListItem2 item : getAllItems()) {
                        // True as soon as any item, completed or pending, carries the
                        // just-synchronized flag.
                        if (item.hasJustBeSynchronized)
                                return true;
                }
                return false;
        }

        @Override
        public String toString() {
                return name;
        }
}
