/*
 * Persists starred categories as Placement rows in the stared table of the Personal database: a
 * row guid, the category guid and a position. getFavorites reads them back and deletes any row
 * whose category CategoryCache does not return, so the cache needs its categories before that
 * call. insert also reports the new star to Analytics, and update only moves a row's position.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Placement;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_Favorite {

    public static final String TABLE_STARRED = "stared";
    public static final String STARRED_GUID = "guid";
    public static final String STARRED_CATEGORYGUID = "categoryGuid";
    public static final String STARRED_POSITION = "position";

    public static void createTable(SQLiteDatabase db) {
        // position is declared TEXT, though insert writes starred.position and getFavorites reads
        // it back with getInt.
        String query = "CREATE TABLE IF NOT EXISTS " + DA_Favorite.TABLE_STARRED
                + " (" + DA_Favorite.STARRED_GUID + " TEXT PRIMARY KEY, "
                + DA_Favorite.STARRED_CATEGORYGUID + " TEXT NOT NULL, "
                + DA_Favorite.STARRED_POSITION + " TEXT NOT NULL)";

        db.execSQL(query);
    }

    public static void delete(Placement placement) {
        String query = "DELETE FROM " + DA_Favorite.TABLE_STARRED + " WHERE "
                + DA_Favorite.STARRED_GUID + " = '" + placement.id + "'";
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);

        command.execSql();
        command.release();
    }

    public static ArrayList<Placement> getFavorites() {
        ArrayList<Placement> result = new ArrayList<Placement>();

        String query = "SELECT " + DA_Favorite.STARRED_GUID + ", "
                + DA_Favorite.STARRED_CATEGORYGUID + ", "
                + DA_Favorite.STARRED_POSITION + " FROM "
                + DA_Favorite.TABLE_STARRED;

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        CursorReader reader = command.query();

        while (reader.moveToNext()) {
            // The category guid from categoryGuid lands in the Placement's leafletId, and the
            // check below looks the category up by that value.
            Placement starred = new Placement(
                    reader.getUuid(DA_Favorite.STARRED_GUID),
                    reader.getUuid(DA_Favorite.STARRED_CATEGORYGUID),
                    reader.getInt(DA_Favorite.STARRED_POSITION));

            if (CategoryCache
                    .getCategory(starred.leafletId) != null) {
                result.add(starred);
            } else {
                // The row is deleted while the read cursor is still open, through a separate
                // command on the same Personal database.
                delete(starred);
            }
        }

        reader.close();
        command.release();

        return result;
    }

    public static void insert(Placement starred) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(DA_Favorite.STARRED_GUID, starred.id.toString());
        values.put(DA_Favorite.STARRED_CATEGORYGUID,
                starred.leafletId.toString());
        values.put(DA_Favorite.STARRED_POSITION, starred.position);

        command.insert(DA_Favorite.TABLE_STARRED, values);
        command.release();

        // The analytics label starts with the promoEligible flag. An eligible category is reported
        // by name, for example "true|Coffee", any other by its guid after "false|". No event is
        // sent when the cache has no such category.
        Category2 category = CategoryCache
                .getCategory(starred.leafletId);
        if (category != null
                && category.promoEligible) {
            Analytics.trackEvent("Starred", "Create", category.promoEligible
                    + "|" + category.getName());
        } else if (category != null) {
            Analytics.trackEvent("Starred", "Create", category.promoEligible
                    + "|" + category.id.toString());
        }
    }

    /**
     * Only position is rewritten, matched by the row guid; the category of a star is never changed
     * here.
     */
    public static void update(Placement starred) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(DA_Favorite.STARRED_POSITION, starred.position);
        command.update(DA_Favorite.TABLE_STARRED, values,
                DA_Favorite.STARRED_GUID + "=?",
                new String[]{starred.id.toString()});

        command.release();
    }

}
