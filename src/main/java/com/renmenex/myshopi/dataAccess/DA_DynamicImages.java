/*
 * Records images by name in the DynamicImages table of the Personal database, each with a version
 * string kept in the Date column and a Uri. getObjects loads every row into a map keyed by image
 * name. There is no upsert: callers use insert for a new name and update for one already stored.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renmenex.myshopi.cache.DynamicImage;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.HashMap;

public class DA_DynamicImages {

    public static final String TABLE = "DynamicImages";
    public static final String IMAGE = "Image";
    public static final String DATE = "Date";
    public static final String URI = "Uri";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DA_DynamicImages.TABLE + " ("
                + DA_DynamicImages.IMAGE + " TEXT PRIMARY KEY, "
                + DA_DynamicImages.DATE + " TEXT, "
                + DA_DynamicImages.URI + " TEXT)");
    }

    public static void delete(DynamicImage image) {
        // Escape quotes so the image name cannot break out of the SQL literal
        String name = image.name != null ? image.name.replace("'", "''") : null;
        String query = "DELETE FROM " + DA_DynamicImages.TABLE
                + " WHERE " + DA_DynamicImages.IMAGE + " = '"
                + name + "'";
        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);
        command.execSql();
        command.release();
    }

    /**
     * The image name is the primary key, so each key appears once and no entry from the same load
     * is overwritten.
     */
    public static HashMap<String, DynamicImage> getObjects() {

        HashMap<String, DynamicImage> result = new HashMap<String, DynamicImage>();

        String query = "SELECT " + DA_DynamicImages.IMAGE + ", "
                + DA_DynamicImages.DATE + ", " + DA_DynamicImages.URI
                + " FROM " + DA_DynamicImages.TABLE;

        DbCommand command = new DbCommand(query, DatabaseFactory.Personal);

        CursorReader reader = command.query();

        while (reader.moveToNext()) {
            String key = reader.getString(DA_DynamicImages.IMAGE);
            result.put(
                    key,
                    new DynamicImage(key, reader.getString(DA_DynamicImages.DATE),
                            Uri.parse(reader.getString(DA_DynamicImages.URI))));
        }

        reader.close();
        command.release();

        return result;
    }

    public static void insert(DynamicImage di) {

        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(DA_DynamicImages.IMAGE, di.name);
        values.put(DA_DynamicImages.DATE, di.version);
        // di.uri must be non-null because toString is called on it; getObjects turns the stored
        // text back into a Uri with Uri.parse.
        values.put(DA_DynamicImages.URI, di.uri.toString());

        command.insert(DA_DynamicImages.TABLE, values);

        command.release();
    }

    /**
     * Matches the row by name and rewrites version and uri. If no row has that name nothing is
     * written, so a new image must go through insert first.
     */
    public static void update(DynamicImage di) {
        DbCommand command = new DbCommand(DatabaseFactory.Personal);
        ContentValues values = new ContentValues();

        values.put(DA_DynamicImages.DATE, di.version);
        values.put(DA_DynamicImages.URI, di.uri.toString());

        command.update(DA_DynamicImages.TABLE, values,
                DA_DynamicImages.IMAGE + "=?", new String[]{di.name});
        command.release();
    }

}
