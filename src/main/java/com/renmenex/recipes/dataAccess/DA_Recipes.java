/*
 * Keeps saved recipes in the myRecipes table of the personal database. Each row is keyed by the
 * recipe's UUID string and holds a name, a page URL, an optional image URL and an integer
 * position. createTable builds the table and getRecipes reads every row ordered by position.
 * insert, upsert and delete each write one row through a DbCommand that is released once the call
 * ends.
 */
package com.renmenex.recipes.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.recipes.Recipe;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_Recipes {

	public static final String TABLE_MY_RECIPES = "myRecipes";
	public static final String MY_RECIPES_GUID = "guid";
	public static final String MY_RECIPES_NAME = "name";
	public static final String MY_RECIPES_URL = "url";
	public static final String MY_RECIPES_IMAGE_URL = "imageUrl";
	public static final String MY_RECIPES_POSITION = "position";

	
	
	/**
	 * IF NOT EXISTS lets this be called again on a database that already has the table without
	 * raising an error.
	 */
	public static void createTable(SQLiteDatabase db) {
		String query = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_RECIPES + " ("
			+ MY_RECIPES_GUID + " TEXT PRIMARY KEY, "
			+ MY_RECIPES_NAME + " TEXT NOT NULL, "
			+ MY_RECIPES_URL + " TEXT NOT NULL, "
			+ MY_RECIPES_IMAGE_URL + " TEXT, "
			+ MY_RECIPES_POSITION + " INTEGER)";
		db.execSQL(query);
	}

	
	
	public static ArrayList<Recipe> getRecipes() {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		// Only position is sorted on, so rows that share a position come back in no defined order
		// relative to each other.
		DbCommand cmd = new DbCommand("SELECT " + MY_RECIPES_GUID + ", " + MY_RECIPES_NAME + ", " + MY_RECIPES_URL + ", " + MY_RECIPES_IMAGE_URL + ", " + MY_RECIPES_POSITION + " FROM " + TABLE_MY_RECIPES + " ORDER BY " + MY_RECIPES_POSITION, DatabaseFactory.Personal);
		CursorReader reader = cmd.query();
		while(reader.moveToNext()) {
			Recipe r = new Recipe(reader.getUuid(MY_RECIPES_GUID), reader.getString(MY_RECIPES_NAME), reader.getString(MY_RECIPES_URL), reader.getString(MY_RECIPES_IMAGE_URL), reader.getInt(MY_RECIPES_POSITION));
			recipes.add(r);
		}
		reader.close();
		cmd.release();
		
		return recipes;
	}
	
	
	
	public static void insert(Recipe r) {
		DbCommand cmd = new DbCommand(DatabaseFactory.Personal);
		ContentValues values = new ContentValues();
		values.put(MY_RECIPES_GUID, r.uuid.toString());
		values.put(MY_RECIPES_NAME, r.title);
		values.put(MY_RECIPES_URL, r.url);
		values.put(MY_RECIPES_IMAGE_URL, r.imageUrl);
		values.put(MY_RECIPES_POSITION, r.sortOrder);
		cmd.insert(TABLE_MY_RECIPES, values);
		cmd.release();
	}
	
	
	
	public static void upsert(Recipe r) {
		DbCommand cmd = new DbCommand(DatabaseFactory.Personal);
		ContentValues values = new ContentValues();
		values.put(MY_RECIPES_NAME, r.title);
		values.put(MY_RECIPES_POSITION, r.sortOrder);
		// An existing row gets only its name and position updated; its stored URL and image URL
		// stay as they were.
		long rows = cmd.update(TABLE_MY_RECIPES, values, MY_RECIPES_GUID + "=?", new String[] { r.uuid.toString() });
		cmd.release();
		
		// update returns the number of affected rows. Zero means no row has this UUID yet, so all
		// five columns are written by insert; for a recipe saved for the first time, rows is 0.
		if (rows == 0) {
			insert(r);
		}
	}
	
	
	
	public static void delete(Recipe r) {
		// Deletes the row whose guid equals the recipe's UUID string; when no row matches, nothing
		// changes.
		DbCommand cmd = new DbCommand("DELETE FROM " + TABLE_MY_RECIPES + " WHERE " + MY_RECIPES_GUID + " = '" + r.uuid.toString() + "'", DatabaseFactory.Personal);
		cmd.execSql();
		cmd.release();
	}

}
