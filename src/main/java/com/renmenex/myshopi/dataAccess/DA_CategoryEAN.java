/*
 * Stores categories tied to a product code in the categoryEAN table of the Personal database and
 * reads them back as CategoryEan objects. upsert first updates by guid and falls back to insert.
 * insert is the only place the creation analytics event is sent. Column names do not all match
 * their content: on both write paths the image column gets getCode() and imageUrl gets sortKey.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.CategoryEan;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_CategoryEAN {

    public static final String TABLE_CATEGORY_EAN = "categoryEAN";
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE = "image";
    public static final String EAN = "ean";
    public static final String PARENT_GUID = "parent_guid";
    public static final String DESCRIPTION = "description";
    public static final String NAME = "name";
    public static final String GUID = "categoryEAN_guid";

    /**
     * Uses plain CREATE TABLE, so SQLite raises an error if categoryEAN already exists; call it
     * only on a database without the table.
     */
    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE " + DA_CategoryEAN.TABLE_CATEGORY_EAN + " ("
                + DA_CategoryEAN.GUID + " TEXT PRIMARY KEY, "
                + DA_CategoryEAN.NAME + " TEXT NOT NULL, "
                + DA_CategoryEAN.DESCRIPTION + " TEXT, "
                + DA_CategoryEAN.PARENT_GUID + " TEXT NOT NULL, "
                + DA_CategoryEAN.EAN + " TEXT NOT NULL, "
                + DA_CategoryEAN.IMAGE_URL + " TEXT, "
                + DA_CategoryEAN.IMAGE + " TEXT)";

        db.execSQL(query);
    }

    public static void delete(CategoryEan product) {
        String query = "DELETE FROM " + DA_CategoryEAN.TABLE_CATEGORY_EAN
                + " WHERE " + DA_CategoryEAN.GUID + " = '"
                + product.id + "'";
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);

        command.execSql();
        command.release();
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite yields.
     */
    public static ArrayList<CategoryEan> getCategoryEANs() {
        ArrayList<CategoryEan> result = new ArrayList<>();
        String rq = "SELECT " + DA_CategoryEAN.GUID
                + ", " + DA_CategoryEAN.NAME
                + ", " + DA_CategoryEAN.IMAGE
                + ", " + DA_CategoryEAN.PARENT_GUID
                + ", " + DA_CategoryEAN.EAN
                + ", " + DA_CategoryEAN.IMAGE_URL
                + " FROM " + DA_CategoryEAN.TABLE_CATEGORY_EAN;

        DbCommand command = new DbCommand(rq, DatabaseFactory.Personal);
        CursorReader reader = command.query();
        while (reader.moveToNext()) {
            result.add(new CategoryEan(reader.getUuid(DA_CategoryEAN.GUID)
                    , reader.getString(DA_CategoryEAN.NAME)
                    , reader.getString(DA_CategoryEAN.IMAGE)
                    , reader.getUuid(DA_CategoryEAN.PARENT_GUID)
                    , reader.getString(DA_CategoryEAN.EAN)
                    , reader.getString(DA_CategoryEAN.IMAGE_URL)));
        }

        reader.close();
        command.release();
        return result;
    }

    public static void insert(CategoryEan categoryEAN) {
        // The event label joins name and product code with '|', for example "Milk|12345". upsert
        // reaches insert only when no row matched, so the event is sent when a category is first
        // stored, not on later edits through upsert.
        Analytics.trackEvent("CategoryEAN", "Create", categoryEAN.getName() + "|" + categoryEAN.productCode);
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(DA_CategoryEAN.GUID, categoryEAN.id.toString());
        values.put(DA_CategoryEAN.NAME, categoryEAN.getName());
        // getParent() must be non-null, because its id is read directly and parent_guid is NOT
        // NULL.
        values.put(DA_CategoryEAN.PARENT_GUID, categoryEAN.getParent().id.toString());
        values.put(DA_CategoryEAN.IMAGE, categoryEAN.getCode());
        values.put(DA_CategoryEAN.EAN, categoryEAN.productCode);
        values.put(DA_CategoryEAN.IMAGE_URL, categoryEAN.sortKey);

        command.insert(DA_CategoryEAN.TABLE_CATEGORY_EAN, values);
        command.release();

    }

    /**
     * Rewrites parent, image, name and imageUrl for the row with this guid; the ean column keeps
     * the value from the first insert. When the update changes zero rows, as for a category saved
     * the first time, insert writes the full row, ean included.
     */
    public static void upsert(CategoryEan categoryEAN) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(DA_CategoryEAN.PARENT_GUID, categoryEAN.getParent().id.toString());
        values.put(DA_CategoryEAN.IMAGE, categoryEAN.getCode());
        values.put(DA_CategoryEAN.NAME, categoryEAN.getName());
        values.put(DA_CategoryEAN.IMAGE_URL, categoryEAN.sortKey);

        long nbrows = command.update(DA_CategoryEAN.TABLE_CATEGORY_EAN, values,
                DA_CategoryEAN.GUID + "=?", new String[]{
                        categoryEAN.id.toString()});
        command.release();

        if (nbrows == 0) {
            DA_CategoryEAN.insert(categoryEAN);
        }
    }
}
