/*
 * Persists per-category overrides (a note, a unit and two display flags) in the CategoryExtensions
 * table of the Personal database, one row per category guid. upsert is the only public write path.
 * It updates the row for the category and, when none matched, calls the private insert.
 * getCategoryExtensions reads every row back, and delete removes the row for one category.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.CategoryExtension;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_CategoryExtension {

    public static final String TABLE_CATEGORY_EXTENSION = "CategoryExtensions";
    public static final String CATEGORY_GUID = "category_guid";
    public static final String UNIT_ID = "unitID";
    public static final String NOTE = "note";
    public static final String IS_SHELVES_DISPLAYED = "shelvesDisplayed";
    public static final String IS_SEARCH_DISPLAYED = "searchDisplayed";

    /**
     * Plain CREATE TABLE fails if CategoryExtensions already exists. The category guid is the
     * primary key, so a category has at most one extension row.
     */
    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE " + TABLE_CATEGORY_EXTENSION + " ("
                + CATEGORY_GUID + " TEXT PRIMARY KEY, "
                + NOTE + " TEXT, "
                + UNIT_ID + " INTEGER, "
                + IS_SEARCH_DISPLAYED + " BOOLEAN, "
                + IS_SHELVES_DISPLAYED + " BOOLEAN "
                + ")";
        db.execSQL(query);
    }

    public static void delete(CategoryExtension extension) {
        String query = "DELETE FROM " + TABLE_CATEGORY_EXTENSION
                + " WHERE " + CATEGORY_GUID + " = '"
                + extension.categoryId + "'";
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        command.execSql();
        command.release();
    }

    public static ArrayList<CategoryExtension> getCategoryExtensions() {
        String query = "SELECT " + NOTE + ", " + UNIT_ID + ", " + CATEGORY_GUID + ", "
                + IS_SEARCH_DISPLAYED + ", " + IS_SHELVES_DISPLAYED + " FROM " + TABLE_CATEGORY_EXTENSION;
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        ArrayList<CategoryExtension> result = new ArrayList<>();

        CursorReader reader = command.query();
        while (reader.moveToNext()) {
            // A null in either display column reads as true, so a row that never set a flag leaves
            // the category shown on shelves and in search. The shelvesDisplayed value is passed to
            // the constructor before searchDisplayed, the reverse of the SELECT order.
            result.add(new CategoryExtension(reader.getUuid(CATEGORY_GUID), reader.getBooleanOrDefault(IS_SHELVES_DISPLAYED, true),
                    reader.getBooleanOrDefault(IS_SEARCH_DISPLAYED, true), reader.getString(NOTE), reader.getInt(UNIT_ID)));
        }
        reader.close();
        command.release();
        return result;
    }

    /**
     * Reached only from upsert after its update matched no row. It adds categoryId as the key next
     * to the same four values upsert writes.
     */
    private static void insert(CategoryExtension extension) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(CATEGORY_GUID, extension.categoryId.toString());
        values.put(NOTE, extension.comment);
        values.put(UNIT_ID, extension.unitCode);
        values.put(IS_SHELVES_DISPLAYED, extension.enabled);
        values.put(IS_SEARCH_DISPLAYED, extension.visible);
        command.insert(TABLE_CATEGORY_EXTENSION, values);
        command.release();
    }

    public static void upsert(CategoryExtension extension) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        // Fields map to columns as follows: comment to note, unitCode to unitID, enabled to
        // shelvesDisplayed, visible to searchDisplayed. Keep insert and getCategoryExtensions in
        // step with this mapping.
        values.put(NOTE, extension.comment);
        values.put(UNIT_ID, extension.unitCode);
        values.put(IS_SHELVES_DISPLAYED, extension.enabled);
        values.put(IS_SEARCH_DISPLAYED, extension.visible);

        // The category guid is bound as a parameter. nbrows counts changed rows, at most one given
        // the primary key, and zero sends the extension to insert.
        long nbrows = command.update(TABLE_CATEGORY_EXTENSION, values,
                CATEGORY_GUID + "=?", new String[]{
                        extension.categoryId.toString()});
        command.release();

        if (nbrows == 0) {
            insert(extension);
        }
    }
}
