/*
 * Upgrades the app's SQLite schema and data from an older version number, and also rewrites list
 * item units and leaflet retailer IDs outside the upgrade. migrateData works on the SQLiteDatabase
 * it is given and applies version-guarded steps in sequence. Some steps call private helpers that
 * rename a table, build a new one, copy or regroup the rows, and then drop the renamed copy.
 * Category and retailer ID mappings are read through DbCommand and DatabaseFactory from separate
 * migration tables, not from the database being upgraded. Later steps rely on tables and columns
 * made by earlier ones: for example, the step below 10 renames defaultCategoryInfo, which the step
 * below 4 creates. The steps must therefore stay in this order.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renmenex.account.DataAccess.DA_Profil;
import com.renmenex.analytics.DataAccess.DA_AzureAnalytics;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.cache.ListCache;
import com.renmenex.myshopi.dataAccess.DA_CategoryPrice;
import com.renmenex.myshopi.dataAccess.DA_Favorite;
import com.renmenex.myshopi.dataAccess.DA_History;
import com.renmenex.myshopi.dataAccess.DA_ListItems;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.Ordering;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.Quantity;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.promo.DataAccess.DA_CategoryPromo;
import com.renmenex.promo.DataAccess.DA_Promo;
import com.renmenex.recipes.dataAccess.DA_Recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class DatabaseMigration
{
	/**
	 * Rewrites the unit code of every completed and pending item, then saves each one through
	 * DA_ListItems.upsert.
	 */
	public static void	updateListItems()
	{	
		// The walk goes over lists held in ListCache, not over the database, so only items loaded
		// into the cache are rewritten.
		for (ShoppingList2 list : ListCache.getLists())
		{
			for (ListItem2 item : list.completedItems)
			{
				// The current unit code is passed into Quantity.getUnitCodeAt together with the
				// item, and its result replaces that code on the same Quantity.
				item.getQuantity().setUnitCode(Quantity.getUnitCodeAt(item, item.getQuantity().getUnitCode()));
				// The target method is given by name as a string, so the compiler does not check
				// it against DA_ListItems.
				ThreadHelper.invokeStaticWithArg(DA_ListItems.class, "upsert", item);
			}

			for (ListItem2 item : list.pendingItems)
			{
				item.getQuantity().setUnitCode(Quantity.getUnitCodeAt(item, item.getQuantity().getUnitCode()));
				ThreadHelper.invokeStaticWithArg(DA_ListItems.class, "upsert", item);
			}
		}
	}
	
	/**
	 * Each step is guarded by oldVersion > 0 and oldVersion < N, so an upgrade from version v
	 * replays every step with N > v in ascending order. For example, from 21 only the <22, <23 and
	 * <24 blocks run. An oldVersion of 0 runs no step at all and only writes the start and end
	 * logs.
	 */
	public static void	migrateData(int oldVersion, SQLiteDatabase db)
	{
		Log.e("Upgrade DB", "migrateData start");
		
	    // This runs only when upgrading from exactly version 1. Category and Unit are dropped
	    // before any later step runs.
	    if (oldVersion == 1)
	    {
	    	db.execSQL("DROP TABLE IF EXISTS Category");
	    	db.execSQL("DROP TABLE IF EXISTS Unit");
	    }
	    
	    // Add new columns
	    if (oldVersion < 3 && oldVersion > 0)
	    {
	    	// These ALTERs have no columnExists guard, so each one throws if its column is already
	    	// present.
	    	String sql = "ALTER TABLE personal ADD COLUMN image TEXT";
	        db.execSQL(sql);
	        sql = "ALTER TABLE shoppingList ADD COLUMN aisleOrder TEXT";
	        db.execSQL(sql);
	        sql = "ALTER TABLE shoppingList ADD COLUMN retailerGuid TEXT";
	        db.execSQL(sql);
	    }
	    
	    // Adapt current category IDs in listItems(cat_id), favorite(categoryGuid), personal(parent)
	    if (oldVersion < 3 && oldVersion > 0)
	    {
	    	// Get MyShopi category ID
		    HashMap<String, String> categoriesIdConverter = getCategoryIdConverter();
		    
		    convertCategoryIds(db, categoriesIdConverter, "cat_id", "listItems");
		    convertCategoryIds(db, categoriesIdConverter, "categoryGuid", "favorite");
		    convertCategoryIds(db, categoriesIdConverter, "parent", "personal");

		    // This is a plain INSERT, unlike the later Parameters UPDATEs, so a row named
		    // migrateUnit is added even if none existed.
		    String sql = "INSERT INTO Parameters (paramName, paramValue) VALUES ('migrateUnit', '1')";
			db.execSQL(sql);
	    }
	    
	    if (oldVersion < 4 && oldVersion > 0)
	    {
			// CREATE TABLE here has no IF NOT EXISTS, so this step throws if either table already
			// exists. The two-language categoryEAN layout is collapsed to one language later by
			// migrateCategoryEan.
			String sql;
	    	/*** New database ***/
	    	sql = "CREATE TABLE categoryEAN (categoryEAN_guid TEXT PRIMARY KEY, nameFR TEXT, nameNL TEXT, descriptionFR TEXT, descriptionNL TEXT, parent_guid TEXT NOT NULL, ean TEXT NOT NULL, canChangePhoto INTEGER NOT NULL, canChangeParent INTEGER NOT NULL, imageFR TEXT, imageNL TEXT)";
			db.execSQL(sql);
			
	    	sql = "CREATE TABLE defaultCategoryInfo (category_guid TEXT PRIMARY KEY, note TEXT, unitID INTEGER)";
			db.execSQL(sql);
	    }
	    
	    // Add image column
	    if (oldVersion < 5 && oldVersion > 0)
	    {
	    	String sql = "ALTER TABLE shoppingList ADD COLUMN image TEXT";
	        db.execSQL(sql);
	    }
	    
	    if (oldVersion < 6 && oldVersion > 0)
	    {
			String sql;
			DA_Favorite.createTable(db);

			sql = "ALTER TABLE personal ADD COLUMN isParent TEXT";
			db.execSQL(sql);
			
			// Displayed categories
			sql = "CREATE TABLE shelvesDisplayed_Table (category_guid TEXT PRIMARY KEY)";
			db.execSQL(sql);
			
			sql = "ALTER TABLE shoppingList ADD COLUMN position INTEGER";
	        db.execSQL(sql);

			DA_CategoryPrice.createTable(db);
	    }

	    if (oldVersion < 7 && oldVersion > 0)
	    {
			DA_Recipes.createTable(db);
	    }
	    
		if (oldVersion < 8 && oldVersion > 0)
	    {
			DA_Profil.createTable(db);
			DA_Promo.createTable(db);
			DA_CategoryPromo.createTable(db);

		    //Table: to count promotion View 
			String sql = "CREATE TABLE IF NOT EXISTS TablePromoView (PromoGuid  TEXT, PromoViewCount INTEGER)";
		    db.execSQL(sql);

	    }
		
		// This runs only for an upgrade from exactly 8. The columnExists guard makes it do nothing
		// if Promo already has the column.
		if (oldVersion == 8)
	    {
			Log.e("migrateToDB9", "migrateToDB9");
			if (!columnExists(db, "promoOfTheWeek", "Promo"))
			{
				String sql = "ALTER TABLE Promo ADD COLUMN promoOfTheWeek BOOLEAN DEFAULT 0";
				db.execSQL(sql);
			}
	    }
		
		// This step covers versions 1 to 9. It reads shelvesDisplayed_Table, which the step below
		// 6 creates, and defaultCategoryInfo, which the step below 4 creates, and only then drops
		// the first of them.
		if (oldVersion > 0 &&
				oldVersion < 10) {
			Log.e("migrateToDB10 Start", "oldVersion: " + oldVersion);

			Log.e("migrateCategoryExtension Start", " ");
			//Migrate DefaultCategoryInfo ("category_guid", "note", "unitID")
			String query;
			//Rename table
			query = "ALTER TABLE defaultCategoryInfo RENAME TO CategoryExtensions";
			db.execSQL(query);

			//Add Column
			query = "ALTER TABLE CategoryExtensions ADD COLUMN shelvesDisplayed BOOLEAN";
			db.execSQL(query);
			query = "ALTER TABLE CategoryExtensions ADD COLUMN searchDisplayed BOOLEAN";
			db.execSQL(query);

			//update values from table: shelvesDisplayed_Table
			query = "UPDATE CategoryExtensions SET shelvesDisplayed = 0, searchDisplayed = 0 "
					+ "WHERE category_guid IN (SELECT category_guid FROM shelvesDisplayed_Table)";
			db.execSQL(query);

			// Adds rows for guids that exist only in shelvesDisplayed_Table. For example, guid Y
			// present only there becomes (Y, null, 0, 0, 0).
			query = "INSERT INTO CategoryExtensions (category_guid, note, unitID, shelvesDisplayed, searchDisplayed)"
					+ " SELECT category_guid, null, 0, 0, 0"
					+ " FROM shelvesDisplayed_Table WHERE shelvesDisplayed_Table.category_guid NOT IN "
					+ "(SELECT category_guid FROM CategoryExtensions)";
			db.execSQL(query);

			query = "DROP TABLE IF EXISTS shelvesDisplayed_Table";
			db.execSQL(query);

			Log.e("migrateHistory Start", " ");
			//Modify Favorite --> History
			migrateHistory(db);

			Log.e("migrateCategoryEAN Start", " ");
			//Modify categoryEan
			migrateCategoryEan(db);

			Log.e("migrateToDB10 Start", "oldVersion: " + oldVersion);
		}

		if (oldVersion < 11 &&
				oldVersion > 0) {
			// From versions below 11, TablePromoView is replaced by TablePromoAzureCount. The step
			// below 12 then drops that table too and lets DA_AzureAnalytics create its own.
			Log.e("migrateToDB11", "migrateToDB11");
			//New table.
			String sql = "CREATE TABLE IF NOT EXISTS TablePromoAzureCount (Guid TEXT, PromoGuid TEXT, Count INTEGER, Action TEXT)";
			db.execSQL(sql);

			//Drop old analytics table.
			String query = "DROP TABLE IF EXISTS TablePromoView";
			db.execSQL(query);
		}

		if (oldVersion < 12 &&
				oldVersion > 0)
		{
			Log.e("migrateToDB12", "migrateToDB12");

			//Add startDate column to Promo
			if (columnExists(db, "startDate", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN startDate BIGINT";
				db.execSQL(sql);
			}
			//Drop old analytics table.
			db.execSQL("DROP TABLE IF EXISTS TablePromoAzureCount");

			DA_AzureAnalytics.createTable(db);
		}

		if (oldVersion < 13 &&
				oldVersion > 0)
		{
			Log.e("migrateToDB13", "migrateToDB13");
			// For NotificationRegistration
			db.execSQL("UPDATE Parameters SET paramValue = 0 WHERE paramName = '"
					+ ParameterKey.notificationsIsRegistered.toString() + "'");
		}

		if (oldVersion < 14 && oldVersion > 0)
		{
			Log.e("migrateToDB14", "migrateToDB14");

			if (columnExists(db, "partnerGuid", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN partnerGuid TEXT";
				db.execSQL(sql);
			}

			if (columnExists(db, "isTV", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN isTV BOOLEAN DEFAULT 0";
				db.execSQL(sql);
			}
		}

		if (oldVersion < 15 && oldVersion > 0) {
			Log.e("migrateToDB15", "migrateToDB15");

			//Add isAddToCatalog column to Promo
			if (columnExists(db, "isAddToCatalog", "Promo") == false) {
				String sql = "ALTER TABLE Promo ADD COLUMN isAddToCatalog BOOLEAN DEFAULT 0";
				db.execSQL(sql);
			}

			//Add isAddedToCatalog column to CategoryPromo
			if (columnExists(db, "IsAddedToCatalog", "CategoryPromo") == false) {
				String sql = "ALTER TABLE CategoryPromo ADD COLUMN IsAddedToCatalog BOOLEAN DEFAULT 0";
				db.execSQL(sql);
			}
		}

		if (oldVersion < 16 && oldVersion > 0)
		{
			// No schema change is made for version 16; only the log is written.
			Log.e("migrateToDB16", "migrateToDB16");
		}

		if (oldVersion < 17 && oldVersion > 0)
		{
			Log.e("migrateToDB17", "migrateToDB17");
			db.execSQL("CREATE TABLE IF NOT EXISTS Cards (cardID TEXT PRIMARY KEY, barcode TEXT NOT NULL, barcodeFormat TEXT, name TEXT, position INTEGER, loyaltyCardID TEXT)");
		}
		if (oldVersion < 18 && oldVersion > 0)
		{
			Log.e("migrateToDB18", "migrateToDB18");
			db.execSQL("CREATE TABLE IF NOT EXISTS DynamicImages (Image TEXT PRIMARY KEY, Date TEXT, Uri TEXT)");
		}

		if (oldVersion < 19 && oldVersion > 0)
		{
			Log.e("migrateToDB19", "migrateToDB19");

			if (columnExists(db, "isEanMandatory", "Promo") == false ) {
				// DEFAULT 1 marks existing Promo rows as EAN-mandatory, while the other flags
				// added here default to 0.
				String sql = "ALTER TABLE Promo ADD COLUMN isEanMandatory BOOLEAN DEFAULT 1";
				db.execSQL(sql);
			}

			if (columnExists(db, "inProgress", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN inProgress INTEGER DEFAULT 0";
				db.execSQL(sql);
			}

			if (columnExists(db, "accepted", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN accepted INTEGER DEFAULT 0";
				db.execSQL(sql);
			}

			if (columnExists(db, "refused", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN refused INTEGER DEFAULT 0";
				db.execSQL(sql);
			}

			if (columnExists(db, "allowMultipleTickets", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN allowMultipleTickets BOOLEAN DEFAULT 0";
				db.execSQL(sql);
			}

			if (columnExists(db, "quantityToBuy", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN quantityToBuy INTEGER";
				db.execSQL(sql);
			}

			if (columnExists(db, "unitLabel", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN unitLabel TEXT";
				db.execSQL(sql);
			}

			if (columnExists(db, "imageParticipatingProducts", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN imageParticipatingProducts TEXT";
				db.execSQL(sql);
			}

			if (columnExists(db, "imageParticipatingProductsUri", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN imageParticipatingProductsUri TEXT";
				db.execSQL(sql);
			}

			if (columnExists(db, "multipleTicketsDescription", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN multipleTicketsDescription TEXT";
				db.execSQL(sql);
			}

			if (columnExists(db, "ClientProductQuantity", "CategoryPromo") == false ) {
				String sql = "ALTER TABLE CategoryPromo ADD COLUMN ClientProductQuantity INTEGER";
				db.execSQL(sql);
			}

			if (columnExists(db, "ClientTicketDateTime", "CategoryPromo") == false ) {
				String sql = "ALTER TABLE CategoryPromo ADD COLUMN ClientTicketDateTime TEXT";
				db.execSQL(sql);
			}
		}

		if (oldVersion < 20 && oldVersion > 0)
		{
			Log.e("migrateToDB20", "migrateToDB20");

			if (columnExists(db, "parentName", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN parentName TEXT";
				db.execSQL(sql);
			}

			if (columnExists(db, "parentImage", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN parentImage TEXT";
				db.execSQL(sql);
			}
		}

		if (oldVersion < 21 && oldVersion > 0)
		{
			Log.e("migrateToDB21", "migrateToDB21");

			db.execSQL("CREATE TABLE IF NOT EXISTS categoryLeaflet (categoryLeafletID TEXT PRIMARY KEY, title TEXT NOT NULL, image TEXT, leafletRetailerID TEXT, startDate TEXT, endDate TEXT)");

			// The table name is concatenated from a fixed literal, so this is the same as a single
			// constant statement.
			db.execSQL("DROP TABLE IF EXISTS " + "categoryButler");
		}

		if (oldVersion < 22 && oldVersion > 0)
		{
			Log.e("migrateToDB22", "migrateToDB22");

			// New column in CategoryLeaflet
			if (columnExists(db, "leafletID", "categoryLeaflet") == false ) {
				String sql = "ALTER TABLE categoryLeaflet ADD COLUMN leafletID TEXT";
				db.execSQL(sql);
			}

			// New table to save the items that haven't been synchronized
			db.execSQL("CREATE TABLE IF NOT EXISTS SynchroItems (SyncID TEXT PRIMARY KEY, ObjectID TEXT NOT NULL, SecondObjectID TEXT, Class TEXT NOT NULL)");

			// New Table to save the sharing of list (sent by the owner)
			db.execSQL("CREATE TABLE IF NOT EXISTS Shares (ShareID TEXT PRIMARY KEY, ShoppingListID TEXT NOT NULL, Email TEXT NOT NULL, ShareStatus INTEGER NOT NULL)");

			// New Table to save the share requests
			db.execSQL("CREATE TABLE IF NOT EXISTS ShareRequest (ShareTokenID TEXT PRIMARY KEY, OwnerUserName TEXT NOT NULL, OwnerUserFriendlyName TEXT NOT NULL, ListName TEXT NOT NULL, ShareStatus INTEGER NOT NULL)");

			// New column in ShoppingList to know if the user who synchronized the list,
			// is the owner or just a guest.
			if (columnExists(db, "isOwner", "shoppingList") == false ) {
				// DEFAULT 1 sets isOwner on every list already stored.
				String sql = "ALTER TABLE shoppingList ADD COLUMN isOwner BOOLEAN DEFAULT 1";
				db.execSQL(sql);
			}

			// New column in ShoppingList to know the email of the owner
			if (columnExists(db, "ownerEmail", "shoppingList") == false ) {
				String sql = "ALTER TABLE shoppingList ADD COLUMN ownerEmail TEXT";
				db.execSQL(sql);
			}

			// New column in listItems to know if the item has just been synchronized
			if (columnExists(db, "hasJustBeSynchronized", "listItems") == false ) {
				// There is no default here, so existing items read NULL in this column.
				String sql = "ALTER TABLE listItems ADD COLUMN hasJustBeSynchronized  BOOLEAN";
				db.execSQL(sql);
			}
		}

		if (oldVersion < 23 && oldVersion > 0)
		{
			Log.e("migrateToDB23", "migrateToDB23");

			//Add image to shoppingList SYNCHRO
			if (columnExists(db, "imageUrl", "shoppingList") == false ) {
				String sql = "ALTER TABLE shoppingList ADD COLUMN imageUrl  TEXT";
				db.execSQL(sql);
			}

			//Add image to personal SYNCHRO
			if (columnExists(db, "imageUrl", "personal") == false ) {
				String sql = "ALTER TABLE personal ADD COLUMN imageUrl  TEXT";
				db.execSQL(sql);
			}

			//Add image to Leaflet SYNCHRO
			if (columnExists(db, "imageUrl", "categoryLeaflet") == false ) {
				String sql = "ALTER TABLE categoryLeaflet ADD COLUMN imageUrl  TEXT";
				db.execSQL(sql);
			}

			//Add image to categoryEAN SYNCHRO
			if (columnExists(db, "imageUrl", "categoryEAN") == false ) {
				String sql = "ALTER TABLE categoryEAN ADD COLUMN imageUrl  TEXT";
				db.execSQL(sql);
			}

			// As with the notifications flag, this only changes an existing Parameters row and
			// never creates one.
			db.execSQL("UPDATE Parameters SET paramValue = 1 WHERE paramName = '"
					+ ParameterKey.SYNC_FIX_SYNCHRO.toString() + "'");
		}

		if (oldVersion < 24 && oldVersion > 0)
		{
			Log.e("migrateToDB24", "migrateToDB24");

			//Add AdditionalInformationTitle column to Promo
			if (columnExists(db, "AdditionalInformationTitle", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN AdditionalInformationTitle  TEXT";
				db.execSQL(sql);
			}

			//Add additionalInformationDescription column to Promo
			if (columnExists(db, "additionalInformationDescription", "Promo") == false ) {
				String sql = "ALTER TABLE Promo ADD COLUMN additionalInformationDescription  TEXT";
				db.execSQL(sql);
			}
		}

	    Log.e("Upgrade DB", "migrateData end");
    }

	/**
	 * Regroups the rows of favorite by categoryGuid, summing their rankings, and writes one row
	 * per guid back into a table named favorite. The rename frees that name. The rows are then
	 * dropped from the renamed copy. UUID.fromString throws on a categoryGuid that is not a UUID,
	 * which stops the upgrade.
	 */
	private static void migrateHistory(SQLiteDatabase db) {

		String query;
		//Modify old table name
		query = "ALTER TABLE favorite RENAME TO tempo_favorite";
		db.execSQL(query);

		//Create new history table
		DA_History.createTable(db);

		//Load previous history (Fav)
		HashMap<UUID, Ordering> currentHistory = new HashMap<UUID, Ordering>();
		CursorReader cursor = new CursorReader(db.rawQuery("SELECT categoryGuid, ranking FROM tempo_favorite", null));
		while (cursor.moveToNext())
		{
			//Store data
			UUID categoryGuid = UUID.fromString(cursor.getString("categoryGuid"));
			int ranking = cursor.getInt("ranking");
			Ordering ordering = new Ordering(categoryGuid, ranking);
			// Duplicate guids are folded into the first Ordering seen. For example, rows (A, 2),
			// (A, 3) and (B, 1) give A with order 5 and B with order 1.
			if (currentHistory.containsKey(categoryGuid))
			{
				ordering = currentHistory.get(categoryGuid);
				ordering.order += ranking;
			}
			else
			{
				currentHistory.put(categoryGuid, ordering);
			}
		}
		cursor.close();

		//Save favorite -> HistoryInDB
		for (UUID categoryGuid : currentHistory.keySet())
		{
			Ordering history = currentHistory.get(categoryGuid);
			// The guid comes from UUID.toString and the order is an int, so the values spliced
			// into this SQL have a fixed shape.
			String sql = "INSERT INTO favorite (categoryGuid, ranking) VALUES (" +
					"'" + history.id.toString() + "'" +
					", " + history.order +
					")";
			db.execSQL(sql);
		}

		//Delete old table
		query = "DROP TABLE IF EXISTS tempo_favorite";
		db.execSQL(query);
	}
	
	/**
	 * Rewrites every distinct category value in one column of one table. Mapped values are
	 * replaced by their converted ID. Unmapped values shorter than 16 characters have all their
	 * rows deleted. Unmapped longer values are left unchanged. For example, an unmapped "12"
	 * (length 2) is deleted, while an unmapped 36-character UUID string is kept. The table and
	 * column are concatenated into the SQL text.
	 */
	private static void convertCategoryIds(SQLiteDatabase db, HashMap<String, String> categoriesIdConverter, String columnToConvert, String table) {
		// Get categories id in db
		ArrayList<String> categoriesId = new ArrayList<String>();
	    CursorReader cursor;
	    // DISTINCT ensures each value is updated or deleted with one statement that covers all
	    // rows holding it.
	    cursor = new CursorReader(db.rawQuery("SELECT DISTINCT " + columnToConvert + " FROM " + table, null));
	    while (cursor.moveToNext())
	    {
	    	categoriesId.add(cursor.getString(columnToConvert));
	    }	
	    cursor.close();
	    
	    // For each category id found in the table, check if it has been migrated
	    // If migrated, update old ID by new Id
	    // Else (not migrated) delete short IDs
	    for (String catId : categoriesId)
	    {
	    	if (categoriesIdConverter.containsKey(catId))
	    		db.execSQL("UPDATE " + table + " SET " + columnToConvert + " = ? WHERE " + columnToConvert + " = ?",
	    				new Object[]{categoriesIdConverter.get(catId), catId});
	    	else
	    		if (catId.length() < 16)
	    			db.execSQL("DELETE FROM " + table + " WHERE " + columnToConvert + " = ?", new Object[]{catId});
	    }
	}

	/**
	 * Reports whether tableName has columnName. It does this by compiling a SELECT that can match
	 * no rows, and any exception counts as false. A missing table therefore also gives false, and
	 * a guarded ALTER on it would then fail.
	 */
	private static boolean columnExists(SQLiteDatabase db ,String columnName , String tableName ) {
		try {
			String sql = "SELECT " + columnName + " FROM " + tableName + " WHERE 1 = 0";
			db.execSQL(sql);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Rewrites retailerGuid in the shoppingList table of DatabaseFactory.Personal, using the
	 * RetailerID to LeafletRetailerID pairs read from DatabaseFactory.Common. When done, it sets
	 * HAS_MIGRATE_LEAFLET_RETAILERS_ID. It does not touch the db passed to migrateData.
	 */
	public static void migrateLeafletRetailers()
	{
		HashMap<String, String> retailerIds = new HashMap<String, String>();
		
		// Get MyShopi retailer IDs
		DbCommand command = new DbCommand("SELECT RetailerID, LeafletRetailerID FROM RetailersMigration", DatabaseFactory.Common);
		// A repeated RetailerID keeps only the LeafletRetailerID of its last row, because
		// HashMap.put replaces the earlier value.
		CursorReader cursor = command.query();
		while (cursor.moveToNext())
		{
		  retailerIds.put(cursor.getString("RetailerID"), cursor.getString("LeafletRetailerID"));
		}
		cursor.close();
		command.release();
		
		// Update each list
		for (String retailerID : retailerIds.keySet())
		{
			String newRetailerID = retailerIds.get(retailerID);
			
			// Update the list
			DbCommand updateCommand = new DbCommand(DatabaseFactory.Personal);
			
			// Lists
			ContentValues values = new ContentValues();
			values.put("retailerGuid", newRetailerID);
			updateCommand.update("shoppingList", values, "retailerGuid=?", new String[]{retailerID});

			updateCommand.release();
		}
		
		// The flag is set only after every update returns; an exception above leaves it unset.
		Parameters.setBoolean(ParameterKey.HAS_MIGRATE_LEAFLET_RETAILERS_ID, true);
	}
	
	/**
	 * Rebuilds categoryEAN with single-language name, description and image columns. It fills them
	 * from the NL or FR columns of the renamed old table, chosen by the stored language.
	 * canChangePhoto and canChangeParent are not copied.
	 */
	private static void migrateCategoryEan(SQLiteDatabase db) {
		String query;
		//Modify old table name
		query = "ALTER TABLE categoryEAN RENAME TO tempo_categoryEAN";
		db.execSQL(query);

		//Create new table: categoryEAN
		query = "CREATE TABLE categoryEAN (categoryEAN_guid TEXT PRIMARY KEY, name TEXT NOT NULL, description TEXT, parent_guid TEXT NOT NULL, ean TEXT NOT NULL, image TEXT)";
		db.execSQL(query);

		String lang = null;
		// Get language
		CursorReader cursor = new CursorReader(db.rawQuery("SELECT paramValue FROM Parameters WHERE paramName = '" + ParameterKey.langue + "'", null));
		while (cursor.moveToNext())
		{
			lang = cursor.getString("paramValue");
		}

		String name_TAG_DATABASE;
		String image_TAG_DATABASE;
		String description_TAG_DATABASE;
		// Anything other than exactly "nl" falls back to the FR columns, including null, no row,
		// or "NL".
		if(lang != null && lang.equals("nl"))
		{
			name_TAG_DATABASE = "nameNL";
			image_TAG_DATABASE = "imageNL";
			description_TAG_DATABASE = "descriptionNL";

		} else
		{
			name_TAG_DATABASE = "nameFR";
			image_TAG_DATABASE = "imageFR";
			description_TAG_DATABASE = "descriptionFR";
		}

		//Insert old data
		query = "INSERT INTO categoryEAN (categoryEAN_guid, name, description, parent_guid, ean ,image) SELECT categoryEAN_guid" +
				", " + name_TAG_DATABASE +
				", " + description_TAG_DATABASE +
				", parent_guid, ean" +
				", " + image_TAG_DATABASE +
				" FROM tempo_CategoryEAN";
		db.execSQL(query);

		cursor.close();

		//Delete old table
		query = "DROP TABLE IF EXISTS tempo_categoryEAN";
		db.execSQL(query);
	}

    /**
     * Builds the map of catId to CategoryID from the CategoriesMigration table. A catId that
     * repeats keeps the CategoryID of its last row. The finally block closes the cursor and
     * releases the command even when the query throws, and null checks cover a failure before
     * either was created.
     */
    private static HashMap<String, String> getCategoryIdConverter()
    {
		Log.e("Upgrade DB", "getCategoryIDConverter start");
    	HashMap<String, String> catIds = new HashMap<String, String>();
		CursorReader cursor = null;
		DbCommand command = null;
		try
		{
			command = new DbCommand("SELECT CategoryID, catId FROM CategoriesMigration", DatabaseFactory.Categories);
	    	cursor = command.query();
	    	while (cursor.moveToNext())
	    	{
	    		String catId = cursor.getString("catId");
	    		String catOrigId = cursor.getString("CategoryID");
	    		catIds.put(catId, catOrigId);
	    	}
		}
		finally
		{
	    	if (cursor != null)
	    		cursor.close();
	    	if (command != null)
	    		command.release();
		}
    	Log.e("Upgrade DB", "getCategoryIDConverter end");
    	return catIds;
    }
}
