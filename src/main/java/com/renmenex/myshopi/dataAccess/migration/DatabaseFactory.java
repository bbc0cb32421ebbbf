/*
 * Opens one of three SQLite databases by an integer code, reusing a shared helper for each, and
 * can wipe the app's whole database directory. appContext must be set before any call, since every
 * path here and in the helpers goes through it.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseFactory {

    public static Context appContext;

    public static final int Personal = 0;
    public static final int Common = 1;
    public static final int Categories = 3;

    /**
     * Personal is opened writable and the other two read-only; the categories file is copied in
     * first if it is absent, and any other code returns null. synchronized lets only one thread at
     * a time create helpers.
     */
    public static synchronized SQLiteDatabase openDatabase(int db) {
        SQLiteDatabase database = null;
        if(db == DatabaseFactory.Personal) {
            if(PersonalDatabaseManager.personalHelper == null)
                PersonalDatabaseManager.personalHelper = new PersonalOpenHelper();
            database = PersonalDatabaseManager.personalHelper.getWritableDatabase();
        }
        else if(db == DatabaseFactory.Common) {
            database = CommonDatabase.getHelper().getReadableDatabase();
        }
        else if(db == DatabaseFactory.Categories) {
            File migrationDb = DatabaseFactory.appContext.getDatabasePath("CategoriesMigration");
            if(!migrationDb.exists()) MigrationDatabaseCopier.copyDatabase();

            if(MigrationDatabaseCopier.migrationHelper == null)
                MigrationDatabaseCopier.migrationHelper = new CategoriesMigrationHelper();
            database = MigrationDatabaseCopier.migrationHelper.getReadableDatabase();
        }
        return database;
    }

    public static void deleteAllDatabases() {
        // The parent of the personal database path is the app's database directory, so every file
        // there, journals included, is deleted.
        File f = DatabaseFactory.appContext.getDatabasePath("prettyWoman").getParentFile();
        String[] children = f.list();
        for(String element : children) new File(f.getPath() + "/" + element).delete();
    }
}
