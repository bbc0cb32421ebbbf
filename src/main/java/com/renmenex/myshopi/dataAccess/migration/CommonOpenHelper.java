/*
 * Opens the common database file uglyWoman at version 1; onCreate and onUpgrade do nothing, so its
 * content comes only from the file that CommonDatabase copies in.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CommonOpenHelper extends SQLiteOpenHelper {

    CommonOpenHelper() {
        super(DatabaseFactory.appContext, "uglyWoman", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase szDataBase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase szDataBase, int iOldVersion, int iNewVersion) {
    }
}
