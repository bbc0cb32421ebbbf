/*
 * Keeps leaflet-backed categories in the categoryLeaflet table of the Personal database, one row
 * per guid. Rows come back as LeafletCategory objects, which DA_Category appends to the category
 * list. upsert updates title, image and imageUrl by guid, and inserts the full row only when
 * nothing matched.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.leaflets.model.LeafletCategory;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_CategoryLeaflet {
    public static final String TABLE_CATEGORY_LEAFLET = "categoryLeaflet";
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE = "image";
    public static final String TITLE = "title";
    public static final String GUID = "categoryLeafletID";
    public static final String START_DATE = "startDate";
    public static final String LEAFLET_RETAILER_ID = "leafletRetailerID";
    public static final String LEAFLET_ID = "leafletID";
    public static final String END_DATE = "endDate";

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS turns repeated calls into a no-op, unlike the categoryEAN and
        // CategoryExtensions tables, which use plain CREATE TABLE.
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_LEAFLET
                + " (" + GUID + " TEXT PRIMARY KEY, "
                + TITLE + " TEXT NOT NULL, "
                + IMAGE + " TEXT, "
                + IMAGE_URL + " TEXT, "
                + LEAFLET_ID + " TEXT)";
        db.execSQL(query);
    }

    public static void delete(LeafletCategory leaflet) {
        String query = "DELETE FROM " + TABLE_CATEGORY_LEAFLET + " WHERE " + GUID
                + " = '" + leaflet.id.toString() + "'";
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        command.execSql();
        command.release();
    }

    public static ArrayList<LeafletCategory> getCategoryLeaflets() {
        ArrayList<LeafletCategory> result = new ArrayList<>();
        String query = "SELECT " + GUID + ", " + TITLE + ", " + IMAGE + ", " + LEAFLET_ID
                + ", " + IMAGE_URL
                + " FROM " + TABLE_CATEGORY_LEAFLET;
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        CursorReader reader = command.query();

        while (reader.moveToNext()) {
            // Arguments follow the constructor order, image before title, which differs from the
            // SELECT order; leafletID is read as a UUID.
            result.add(new LeafletCategory(reader.getUuid(GUID), reader.getString(IMAGE),
                    reader.getString(TITLE),
                    reader.getUuid(LEAFLET_ID),
                    reader.getString(IMAGE_URL)));
        }
        reader.close();
        command.release();
        return result;
    }

    public static void insert(LeafletCategory categoryLeaflet) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(GUID, categoryLeaflet.id.toString());
        // title fills the NOT NULL title column, so it must be set.
        values.put(TITLE, categoryLeaflet.title);
        values.put(IMAGE, categoryLeaflet.getCode());
        // A missing guid is stored as SQL NULL rather than the text "null", which the nullable
        // leafletID column accepts.
        values.put(LEAFLET_ID, categoryLeaflet.guid != null ? categoryLeaflet.guid.toString() : null);
        values.put(IMAGE_URL, categoryLeaflet.sortKey);
        command.insert(TABLE_CATEGORY_LEAFLET, values);
        command.release();
    }

    /**
     * leafletID is not part of this update, so the leaflet link written by the first insert stays
     * as it was; a changed guid on an existing row is not saved here.
     */
    public static void upsert(LeafletCategory categoryLeaflet) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(TITLE, categoryLeaflet.title);
        values.put(IMAGE, categoryLeaflet.getCode());
        values.put(IMAGE_URL, categoryLeaflet.sortKey);
        long nbRows = command.update(TABLE_CATEGORY_LEAFLET, values,
                GUID + "=?", new String[]{categoryLeaflet.id.toString()});
        command.release();
        if (nbRows == 0) {
            DA_CategoryLeaflet.insert(categoryLeaflet);
        }
    }
}
