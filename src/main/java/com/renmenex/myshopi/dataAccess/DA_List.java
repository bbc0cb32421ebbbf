/*
 * Stores shopping lists in the shoppingList table of the Personal database and rebuilds
 * ShoppingList2 objects from it. getLists reads every row in position order and resolves each
 * retailer through LeafletRetailerCache. insert and upsert write a list's columns, and delete
 * removes one list row. deleteAllListItems clears that list's rows from the listItems table, which
 * links items to lists through the GUID column. Each method opens its own DbCommand on
 * DatabaseFactory.Personal and releases it before returning, and upsert falls back to insert when
 * its update matches no row.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.cache.LeafletRetailerCache;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.ListMeta;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;
import java.util.UUID;

public class DA_List {

	/**
	 * Table constants
	 *
	 */
	public static final String TABLE_LISTS = "shoppingList";
	/**
	 * Evaluates to "shoppingList_guid"; DA_ListItems reuses this constant as the column that links
	 * each item row to its list.
	 */
	public static final String GUID = TABLE_LISTS + "_guid";
	public static final String RETAILER_GUID = "retailerGuid";
	public static final String NAME = "name";
	public static final String IMAGE = "image";
	public static final String AISLE_ORDER = "aisleOrder";
	public static final String IS_OWNER = "isOwner";
	public static final String POSITION = "position";
	public static final String OWNER_EMAIL = "ownerEmail";
	public static final String IMAGE_URL = "imageUrl";

	/**
	 * Build shoppingList table on the DataBase
	 *
	 * @param db an opened database
	 */
	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeat call on a database that already has the table do nothing;
		// only name and isOwner are required columns.
		final String dbQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_LISTS + " ("
				+ GUID + " TEXT PRIMARY KEY, "
				+ NAME + " TEXT NOT NULL, "
				+ RETAILER_GUID + " TEXT, "
				+ IMAGE + " TEXT, "
				+ AISLE_ORDER + " TEXT, "
				+ IS_OWNER + " INTEGER NOT NULL, "
				+ OWNER_EMAIL + " TEXT, "
				+ IMAGE_URL + " TEXT, "
				+ POSITION + " INTEGER)";

		db.execSQL(dbQuery);
	}

	/**
	 * REMOVE LIST
	 */
	public static void delete(ShoppingList2 list) {
		// The event is sent before the row is removed, with the list name as its label.
		Analytics.trackEvent("List", "Delete", list.name);

		// The uuid is concatenated between single quotes, so the id's text form is compared
		// directly with the stored GUID; item rows are not touched here and are removed by
		// deleteAllListItems.
		final String dbQuery = "DELETE FROM " + TABLE_LISTS + " WHERE " + GUID + " = '"+list.uuid+"'";

		DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
		command.execSql();
		command.release();
	}

	/**
	 * REMOVE ALL ITEMS OF A LIST
	 */
	public static void deleteAllListItems(ShoppingList2 list) {
		// The list id is passed as a bound argument, so it is matched against the listItems column
		// named by GUID without being quoted into the SQL.
		DbCommand command = new DbCommand("DELETE FROM " + DA_ListItems.TABLE_LISTITEMS + " WHERE " + GUID + " = ?", DatabaseFactory.Personal);
		command.database.execSQL(command.sql, new Object[] { String.valueOf(list.uuid) });
		command.release();
	}

	/**
	 * Load lists
	 */
	public static ArrayList<ShoppingList2> getLists(){
		ArrayList<ShoppingList2> allLists = new ArrayList<ShoppingList2>();

		// Sorting by position returns lists in their stored order; in SQLite, rows whose position
		// is NULL sort first in ascending order.
		final String dbQuery = "SELECT "
				+ GUID + ", "
				+ NAME + ", "
				+ RETAILER_GUID + ", "
				+ AISLE_ORDER + ", "
				+ IMAGE + ", "
				+ POSITION + ", "
				+ IS_OWNER + ", "
				+ OWNER_EMAIL + ", "
				+ IMAGE_URL + " "
				+ "FROM " + TABLE_LISTS + " ORDER BY "+POSITION;

		DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			// Get list info
			String name = cursor.getString(NAME);
			UUID id = cursor.getUuid(GUID);
			// insert and upsert store an empty string, not NULL, for a list without a retailer, so this
			// column can hold "".
			ListMeta retailer = LeafletRetailerCache.getRetailer(cursor.getUuid(RETAILER_GUID));
			String ordering = cursor.getString(AISLE_ORDER);
			int order = cursor.getInt(POSITION);
			Boolean isOwner = cursor.getBoolean(IS_OWNER);
			String ownerEmail = cursor.getString(OWNER_EMAIL);
			String drawableOrName = cursor.getString(IMAGE);
			String image_url = cursor.getString(IMAGE_URL);

			// Only list fields are filled here; DA_ListItems.loadListItems attaches items later,
			// and only to lists it finds in ListCache.
			ShoppingList2 list = new ShoppingList2(name, id, retailer, ordering, order, isOwner, ownerEmail, drawableOrName, image_url);
			allLists.add(list);
		}

		// The cursor is closed before the command is released, as in every other query method
		// here.
		cursor.close();
		command.release();
		return allLists;
	}

	/**
	 * INSERT NEW LIST
	 */
	public static void insert(ShoppingList2 list) {
		// A "Create" event is logged before the row is written; upsert reaches this path too, so
		// new lists saved through upsert are also logged as creations.
		Analytics.trackEvent("List", "Create", list.name);

		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues initialValues = new ContentValues();
		initialValues.put(NAME, list.name);
		initialValues.put(GUID, list.uuid.toString());
		// With no retailer, an empty string is stored rather than NULL. upsert does the same.
		initialValues.put(RETAILER_GUID, (list.retailer != null) ? list.retailer.uuid.toString() : "");
		initialValues.put(IMAGE, list.imageUri);
		initialValues.put(IMAGE_URL, list.imageUrl);
		initialValues.put(POSITION, list.order);
		initialValues.put(AISLE_ORDER, list.getItemOrderIds());
		// isOwner and ownerEmail are written only on insert; upsert leaves both columns untouched
		// on existing rows.
		initialValues.put(IS_OWNER, list.isOwner);
		initialValues.put(OWNER_EMAIL, list.ownerEmail);

		// Inserting Row
		command.insert(TABLE_LISTS, initialValues);
		command.release();
	}

	/**
	 * UPDATE LIST
	 */
	public static void upsert(ShoppingList2 list) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues args = new ContentValues();
		args.put(NAME, list.name);
		args.put(RETAILER_GUID, (list.retailer != null) ? list.retailer.uuid.toString() : "");
		args.put(IMAGE, list.imageUri);
		args.put(IMAGE_URL, list.imageUrl);
		args.put(AISLE_ORDER, list.getItemOrderIds());
		args.put(POSITION, list.order);
		// The update sets name, retailer, image fields, aisle order and position on the row whose
		// GUID matches, and returns how many rows changed.
		long affectedRowCount = command.update(TABLE_LISTS, args, GUID + "=?", new String[] { list.uuid.toString() });
		command.release();

		// Zero rows means no list with this GUID exists yet, so a full insert is done, which also
		// logs "Create"; otherwise "Update" is logged.
		if (affectedRowCount == 0 ) {
			DA_List.insert(list);
		} else {
			Analytics.trackEvent("List", "Update", list.name);
		}
	}
}
