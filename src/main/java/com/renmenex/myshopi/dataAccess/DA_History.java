/*
 * Keeps one ranking per category in the favorite table of the Personal database and exposes it as
 * Ordering objects. getHistories returns rows whose category CategoryCache still returns and marks
 * each one checked. It deletes the rest through the private Ordering overload of delete. Rows can
 * also be removed by category or all at once with deleteAll.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Ordering;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_History {

    public static final String TABLE_FAVORITE = "favorite";
    public static final String FAVORITE_CATEGORYGUID = "categoryGuid";
    public static final String FAVORITE_RANKING = "ranking";

    public static void createTable(SQLiteDatabase db) {
        // The category guid is the primary key, so a category has at most one ranking row.
        String query = "CREATE TABLE IF NOT EXISTS " + DA_History.TABLE_FAVORITE
                + " (" + DA_History.FAVORITE_CATEGORYGUID + " TEXT PRIMARY KEY, "
                + DA_History.FAVORITE_RANKING + " INTEGER NOT NULL)";

        db.execSQL(query);
    }

    public static void delete(Category2 category) {
        String query = "DELETE FROM " + DA_History.TABLE_FAVORITE + " WHERE "
                + DA_History.FAVORITE_CATEGORYGUID + " = '" + category.id + "'";

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);

        command.execSql();
        command.release();
    }

    private static void delete(Ordering ordering) {
        String query = "DELETE FROM " + DA_History.TABLE_FAVORITE + " WHERE "
                + DA_History.FAVORITE_CATEGORYGUID + " = '" + ordering.id + "'";

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);

        command.execSql();
        command.release();
    }

    public static void deleteAll() {
        String query = "DELETE FROM " + DA_History.TABLE_FAVORITE;

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);

        command.execSql();
        command.release();
    }

    public static ArrayList<Ordering> getHistories() {
        ArrayList<Ordering> result = new ArrayList<Ordering>();

        String query = "SELECT " + DA_History.FAVORITE_CATEGORYGUID + ", "
                + DA_History.FAVORITE_RANKING + " FROM "
                + DA_History.TABLE_FAVORITE;

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        CursorReader reader = command.query();

        while (reader.moveToNext()) {
            Ordering order = new Ordering(
                    reader.getUuid(DA_History.FAVORITE_CATEGORYGUID),
                    reader.getInt(DA_History.FAVORITE_RANKING));
            // checked is set on every loaded entry, so everything returned is already marked.
            order.checked = true;

            if (CategoryCache
                    .getCategory(order.id) != null) {
                result.add(order);
            } else {
                // Pruning happens during the read, so a category the cache does not return loses
                // its ranking row the first time history is loaded.
                DA_History.delete(order);
            }
        }

        reader.close();
        command.release();

        return result;
    }

    /**
     * Meant for a category with no row yet; update handles one that has a row, and the two are not
     * combined into an upsert here.
     */
    public static void insert(Ordering favorite) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(DA_History.FAVORITE_CATEGORYGUID,
                favorite.id.toString());
        values.put(DA_History.FAVORITE_RANKING, favorite.order);

        command.insert(DA_History.TABLE_FAVORITE, values);
        command.release();
    }

    /**
     * Only ranking changes. If the category has no row, the update matches nothing and no row is
     * created.
     */
    public static void update(Ordering favorite) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(DA_History.FAVORITE_RANKING, favorite.order);
        command.update(DA_History.TABLE_FAVORITE, values,
                DA_History.FAVORITE_CATEGORYGUID + "=?",
                new String[]{favorite.id.toString()});

        command.release();
    }
}
