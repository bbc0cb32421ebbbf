/*
 * Stores shopping-list items in the listItems table, one row per item keyed by its GUID and linked
 * to its list through the shoppingList_guid column. insert logs analytics events and writes a full
 * row. upsert updates only the mutable columns and falls back to insert when no row matched.
 * loadListItems reads every row, resolves its category through CategoryCache and its list through
 * ListCache, and appends each item to that list's completedItems or pendingItems. Rows whose
 * category cannot be shown are deleted during that load instead of being attached.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

public class DA_ListItems {

	/**
	 * Table constants for listItems table
	 */

	public static final String TABLE_LISTITEMS = "listItems";
	public static final String LISTITEM_GUID = "listItem_guid";
	public static final String CAT_ID = "cat_id";
	public static final String QUANTITY = "quantity";
	/**
	 * Despite the "unitPosition" name, this column holds the value of Quantity.getUnitCode() and
	 * is read back into setUnitCode.
	 */
	public static final String UNIT_ID = "unitPosition";
	public static final String NOTE = "note";
	public static final String PURCHASED = "purchased";
	public static final String PURCHASED_TIME = "purchasedTime";
	/**
	 * The only nullable column; loadListItems reads it with a default of false.
	 */
	public static final String HAS_JUST_BE_SYNCHRONIZED = "hasJustBeSynchronized";

	/**
	 * Build listItem table on the DataBase
	 *
	 * @param db an opened database
	 */
	public static void createTable(SQLiteDatabase db) {
		// No IF NOT EXISTS here, so SQLite raises an error if the table already exists; call this
		// only on a database without it.
		final String dbQuery = "CREATE TABLE " + TABLE_LISTITEMS + " ("
				+ LISTITEM_GUID  + " TEXT PRIMARY KEY,"
				+ DA_List.GUID + " TEXT NOT NULL,"
				+ CAT_ID    + " TEXT NOT NULL,"
				+ QUANTITY  + " FLOAT NOT NULL,"
				+ UNIT_ID   + " INTEGER NOT NULL,"
				+ NOTE		+ " TEXT NOT NULL,"
				+ PURCHASED + " INTEGER NOT NULL,"
				+ HAS_JUST_BE_SYNCHRONIZED + " BOOLEAN,"
				+ PURCHASED_TIME + " TEXT NOT NULL)";

		db.execSQL(dbQuery);
	}

	/**
	 * Database Actions
	*/

    /**
     * REMOVE ITEM
     */
    public static void delete(ListItem2 item) {
        // The item id is concatenated between single quotes and matched against the primary key.
        final String dbQuery = "DELETE FROM " + TABLE_LISTITEMS + " WHERE " + LISTITEM_GUID + " = '"+item.getId()+"'";

        DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
        command.execSql();
        command.release();
    }

    /**
     * REMOVE ITEM
     */
    public static void delete(String id) {
        // Overload used by loadListItems to remove a row by the raw id string read from the
        // cursor.
        final String dbQuery = "DELETE FROM " + TABLE_LISTITEMS + " WHERE " + LISTITEM_GUID + " = '"+id+"'";

        DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
        command.execSql();
        command.release();
    }

	/**
	 * INSERT NEW ITEM
	 */
	public static void insert(ListItem2 item) {
        // Analytics V1
        Analytics.trackEvent("NumberItemsAddedToList", "Retailer", (item.shoppingList.retailer != null) ? item.shoppingList.retailer.uuid.toString() : "NA");
        // Analytics V2
        Analytics2.track(AnalyticsCategory2.ShoppingList,AnalyticsAction2.NumberItemsAddedToList,(item.shoppingList.retailer != null) ? item.shoppingList.retailer.uuid.toString() : "NA");

    // Analytics V1
		String catId = item.category.id.toString().toLowerCase();
		// The loop skips the leading 'f' and '-' characters of the lowercase category id, and the
		// first other character becomes the event label; for "ffffffff-ffff-1234-..." idx stops at
		// 14 and the label is "1".
		int idx = 0;
		while ((catId.charAt(idx)=='f') || (catId.charAt(idx)=='-')) {
			idx++;
		}
		Analytics.trackEvent("ItemsAddedToList", String.valueOf(catId.charAt(idx)), item.category.id.toString());

		// Analytics V2
		String category = (item.category.promoEligible) ? "Personal" : item.category.id.toString();
		Analytics2.track(AnalyticsCategory2.ShoppingList,AnalyticsAction2.ItemsAddedToList,category);

		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues initialValues = new ContentValues();
		initialValues.put(LISTITEM_GUID, item.getId().toString());
		// Links the row to its parent list by the list's GUID; this is the column
		// deleteAllListItems filters on.
		initialValues.put(DA_List.GUID, item.shoppingList.uuid.toString());
		initialValues.put(CAT_ID, item.category.id.toString());
		initialValues.put(PURCHASED, item.isChecked());
		initialValues.put(QUANTITY, item.getQuantity().getAmount());
		initialValues.put(NOTE, item.getQuantity().getComment());
		initialValues.put(UNIT_ID, item.getQuantity().getUnitCode());
		initialValues.put(PURCHASED_TIME, item.getTimestamp());
		// upsert rewrites every column set here except the id, list and category columns, so those
		// three stay fixed after the first insert.
		initialValues.put(HAS_JUST_BE_SYNCHRONIZED, item.hasJustBeSynchronized);

		// Inserting Row
		command.insert(TABLE_LISTITEMS, initialValues);
		command.release();
	}

	/**
	 * Fill all lists and their items
	 */
	public static void loadListItems() {
		// There is no WHERE or ORDER BY clause, so all items of all lists are read and appended in
		// cursor order.
		final String dbQuery = "SELECT " + CAT_ID + ", "
											+ DA_List.GUID + ", "
											+ PURCHASED + ", "
											+ QUANTITY + ", "
											+ NOTE + ", "
											+ UNIT_ID + ", "
											+ LISTITEM_GUID + ", "
											+ PURCHASED_TIME + ","
											+ HAS_JUST_BE_SYNCHRONIZED + " "
											+ "FROM " + TABLE_LISTITEMS;

		// Built with the single-argument DbCommand constructor, unlike the other methods in this
		// file, which pass DatabaseFactory.Personal.
		DbCommand command = new DbCommand(dbQuery);
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			// Get item info
			Category2 cat = CategoryCache.getCategory(cursor.getUuid(CAT_ID));
			// Items are deleted from the table instead of loaded when their category is missing or
			// a parent. They are also deleted when PromoAvailable is set and the category is a
			// promo category whose promotion is inactive.
			Boolean promoAvailable =  Settings2.getFlag(SettingKey.PromoAvailable);
            // The condition short-circuits, so the cast to BankAccount is reached only when
            // PromoAvailable is on and isPromoCategory() is true.
            if (cat == null || cat.isParent() || (promoAvailable && cat.isPromoCategory() && !((BankAccount)cat).getPromo().isUsable())) {
                DA_ListItems.delete(cursor.getString(LISTITEM_GUID));
            } else {

                // A row whose list is not in ListCache is skipped but left in the table, unlike
                // rows with an unusable category.
                ShoppingList2 list = ListCache.getList(cursor.getUuid(DA_List.GUID));
                if (list != null) {

                    Quantity q = new Quantity();
                    q.setComment(cursor.getString(NOTE));
                    q.setAmount(cursor.getFloat(QUANTITY));
                    q.setUnitCode(cursor.getInt(UNIT_ID));

                    boolean checked = cursor.getBoolean(PURCHASED);
                    ListItem2 item = new ListItem2(cursor.getUuid(LISTITEM_GUID), cat, q, checked, cursor.getString(PURCHASED_TIME), list);
                    // A NULL column value is read as false.
                    item.hasJustBeSynchronized = cursor.getBooleanOrDefault(HAS_JUST_BE_SYNCHRONIZED,false);

                    // The purchased flag decides which collection gets the item: checked items go
                    // to completedItems, unchecked ones to pendingItems.
                    if (checked)
                        list.completedItems.add(item);
                    else
                        list.pendingItems.add(item);
                }
            }
		}

		cursor.close();
		command.release();
	}

	/**
	 * UPDATE LIST ITEM
	 */
	public static void upsert(ListItem2 item) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues args = new ContentValues();
		args.put(PURCHASED, item.isChecked());
		args.put(QUANTITY, item.getQuantity().getAmount());
		args.put(NOTE, item.getQuantity().getComment());
		args.put(UNIT_ID, item.getQuantity().getUnitCode());
		args.put(PURCHASED_TIME, item.getTimestamp());
		args.put(HAS_JUST_BE_SYNCHRONIZED, item.hasJustBeSynchronized);

		// SQLite column names are case-insensitive, so the literal "LISTITEM_GUID" in the where
		// clause matches the listItem_guid column.
		long affectedRowCount = command.update(TABLE_LISTITEMS, args, "LISTITEM_GUID=?", new String[] { item.getId().toString()});
		command.release();

		// When no row matched, insert writes the full row and also fires its analytics events.
		if (affectedRowCount == 0 ) {
			DA_ListItems.insert(item);
		}
	}
}
