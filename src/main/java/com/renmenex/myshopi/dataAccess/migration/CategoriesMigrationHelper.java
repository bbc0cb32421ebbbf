/*
 * Opens the version-1 SQLite database named CategoriesMigration in the app context; onCreate and
 * onUpgrade are empty, so the helper never builds or changes its schema.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Helper for the CategoriesMigration database copied from the assets
public final class CategoriesMigrationHelper extends SQLiteOpenHelper {

	CategoriesMigrationHelper()
	{
		super( DatabaseFactory.appContext , "CategoriesMigration", null, 1);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
