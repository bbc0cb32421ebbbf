/*
 * Stores user-created categories in the personal table of the Personal database. getCategories
 * turns each row into a Category2 and fills the fields the table does not hold with fixed values.
 * insert and upsert write a category's name, parent, image code, sortKey and parent flag, and
 * delete removes a row by id. upsert updates by id and calls insert when nothing matched.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Unit;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_Personal {

	/**
	 * Table name and column names.
	 */
	public static final String TABLE_PERSONAL = "personal";
	public static final String PERSONAL_GUID = "personal_guid";
	public static final String PERSONAL_NAME = "name";
	public static final String PERSONAL_PARENT = "parent";
	public static final String PERSONAL_IS_PARENT = "isParent";
	public static final String PERSONAL_IMAGE = "image";
	public static final String IMAGE_URL = "imageUrl";

	/**
	 * Build personal table on the DataBase
	 */
	public static void createTable(SQLiteDatabase db) {
		
		// isParent is a TEXT column holding the boolean written by insert and upsert;
		// getCategories reads it with a default of false when it is NULL.
		final String dbQuery = "CREATE TABLE " + TABLE_PERSONAL + " ("
				+ PERSONAL_GUID + " TEXT PRIMARY KEY, "
				+ PERSONAL_NAME + " TEXT NOT NULL, "
				+ PERSONAL_PARENT + " TEXT NOT NULL, "
				+ PERSONAL_IMAGE + " TEXT NOT NULL, "
				+ IMAGE_URL + " TEXT, "
				+ PERSONAL_IS_PARENT + " TEXT)";

		db.execSQL(dbQuery);
	}
	/**
	 * REMOVE PERSONAL CATEGORY
	 */
	public static void delete(Category2 category) {
		// The category id is concatenated between single quotes and matched against the primary
		// key.
		final String dbQuery = "DELETE FROM " + TABLE_PERSONAL + " WHERE " + PERSONAL_GUID + " = '"+category.id+"'";

		DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
		command.execSql();
		command.release();
	}

	/**
	 * Load personal cat
	 */
	public static ArrayList<Category2> getCategories(){

		final String dbQuery = "SELECT "
				+ PERSONAL_GUID + ", "
				+ PERSONAL_NAME + ", "
				+ PERSONAL_PARENT + ", "
				+ PERSONAL_IMAGE + ", "
				+ PERSONAL_IS_PARENT + ", "
				+ IMAGE_URL + " "
				+ "FROM " + TABLE_PERSONAL;

		DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
		CursorReader cursor = command.query();

		final ArrayList<Category2> results = new ArrayList<Category2>();
		while (cursor.moveToNext()) {
			// Get category info
			results.add(new Category2(
					cursor.getUuid(PERSONAL_GUID),
					cursor.getString(PERSONAL_NAME),
					cursor.getString(PERSONAL_NAME),
					cursor.getString(PERSONAL_IMAGE),
					cursor.getUuid(PERSONAL_PARENT),
					new ArrayList<Unit>(),
					new String[] { cursor.getString(PERSONAL_NAME) },
					99999,
					true,
					"000000000000",
					true,
					cursor.getBooleanOrDefault(PERSONAL_IS_PARENT,false),
                    cursor.getString(IMAGE_URL)));
		}

		cursor.close();
		command.release();

		return results;
	}
	
	/**
	 * INSERT NEW CATEGORY
	 */
	public static void insert(Category2 category) {
		// Parent categories are tracked as "ParentCategory", all others as "PersonalCategory".
		// getParent() must be non-null here and below.
		if (category.isParent()) {
			Analytics.trackEvent("ParentCategory", "Create", category.getDisplayName() + "|" + category.getParent().id);
		} else {
			Analytics.trackEvent("PersonalCategory", "Create", category.getDisplayName() + "|" + category.getParent().id);
		}

		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues initialValues = new ContentValues();
		initialValues.put(PERSONAL_GUID, category.id.toString());
		initialValues.put(PERSONAL_NAME, category.getName());
		initialValues.put(PERSONAL_PARENT, category.getParent().id.toString());
		// A null code is stored as "" because the image column is NOT NULL.
		initialValues.put(PERSONAL_IMAGE, (category.getCode() != null) ? category.getCode() :  "");
		// The imageUrl column is filled from category.sortKey, and getCategories passes it back as
		// the last constructor argument.
		initialValues.put(IMAGE_URL, category.sortKey);
		initialValues.put(PERSONAL_IS_PARENT, (category.isParent()));

		// Inserting Row
		command.insert(TABLE_PERSONAL, initialValues);
		command.release();
	}

	/**
	 * UPDATE CATEGORY
	 */
	public static void upsert(Category2 category) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues args = new ContentValues();
		args.put(PERSONAL_NAME, category.getName());
		args.put(PERSONAL_PARENT, category.getParent().id.toString());
		args.put(PERSONAL_IMAGE, (category.getCode() != null) ? category.getCode() :  "");
		args.put(IMAGE_URL, category.sortKey);
		args.put(PERSONAL_IS_PARENT, (category.isParent()));
		// The literal "PERSONAL_GUID" in the where clause matches the personal_guid column because
		// SQLite column names are case-insensitive.
		long affectedRowCount = command.update(TABLE_PERSONAL, args, "PERSONAL_GUID=?", new String[] { category.id.toString() });
		command.release();

		// No row matched the id, so the category is inserted, which also logs its creation event.
		if (affectedRowCount == 0 ) {
			DA_Personal.insert(category);
		}
	}

}
