/*
 * Stores category prices in the categoryPrice table of the Personal database. Each row has its own
 * guid, the category it belongs to, an amount and a unit id. Only the price guid is the key, so
 * several rows may share one category guid. upsert updates amount and unit by price guid and falls
 * back to the private insert when no row matched.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.CategoryPrice;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

public class DA_CategoryPrice {

    public static final String TABLE_CATEGORY_PRICE = "categoryPrice";
    public static final String CATEGORY_GUID = "categoryGuid";
    public static final String CATEGORY_PRICE_GUID = "guid";
    public static final String PRICE = "price";
    public static final String UNIT_ID = "unitID";

    /**
     * All four columns are NOT NULL, so insert needs a categoryId on the price as well as its own
     * id.
     */
    public static void createTable(SQLiteDatabase db) {
        String query = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_PRICE + " ("
                + CATEGORY_PRICE_GUID + " TEXT PRIMARY KEY, "
                + CATEGORY_GUID + " TEXT NOT NULL, "
                + PRICE + " FLOAT NOT NULL, "
                + UNIT_ID + " INTEGER NOT NULL)";
        db.execSQL(query);
    }

    public static void delete(CategoryPrice price) {
        String query = "DELETE FROM " + TABLE_CATEGORY_PRICE
                + " WHERE " + CATEGORY_PRICE_GUID + " = '"
                + price.id + "'";
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        command.execSql();
        command.release();
    }

    public static ArrayList<CategoryPrice> getCategoryPrices() {
        ArrayList<CategoryPrice> result = new ArrayList<>();
        String query = "SELECT " + CATEGORY_PRICE_GUID + ", " + CATEGORY_GUID + ", "
                + PRICE + ", " + UNIT_ID + " FROM " + TABLE_CATEGORY_PRICE;
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        CursorReader reader = command.query();
        while (reader.moveToNext()) {
            // The constructor takes category guid, price, unit, then the price's own guid, which
            // is not the SELECT column order.
            result.add(new CategoryPrice(reader.getUuid(CATEGORY_GUID), reader.getFloat(PRICE),
                    reader.getInt(UNIT_ID), reader.getUuid(CATEGORY_PRICE_GUID)));
        }
        reader.close();
        command.release();
        return result;
    }

    private static void insert(CategoryPrice price) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();
        values.put(CATEGORY_PRICE_GUID, price.id.toString());
        values.put(CATEGORY_GUID, price.categoryId.toString());
        values.put(PRICE, price.price);
        // priceType is the value that fills the unitID column.
        values.put(UNIT_ID, price.priceType);
        command.insert(TABLE_CATEGORY_PRICE, values);
        command.release();
    }

    /**
     * Only price and unitID change on update; the categoryGuid written by insert stays, so upsert
     * cannot move a price to another category. A price id not yet stored updates zero rows and is
     * then inserted whole.
     */
    public static void upsert(CategoryPrice price) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(PRICE, price.price);
        values.put(UNIT_ID, price.priceType);

        long nbrows = command.update(TABLE_CATEGORY_PRICE, values,
                CATEGORY_PRICE_GUID + "=?", new String[]{
                        price.id.toString()});
        command.release();

        if (nbrows == 0) {
            DA_CategoryPrice.insert(price);
        }
    }
}
