/*
 * Saves and loads named parameter values in the Parameters table of the Personal database.
 * loadParameters reads every row into a map keyed by ParameterKey. saveParameters takes the
 * current value of one key from Parameters, tries an update keyed by the name and inserts through
 * insertParameter when no row matched.
 */
package com.renmenex.myshopi.dataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.HashMap;

public class DA_Parameters {

	/**
	 * Table constants
	 *
	 */

	public static final String TABLE_PARAMETERS = "Parameters";
	public static final String PARAMETERS_KEY   = "paramName";
	public static final String PARAMETERS_VALUE = "paramValue";

	/**
	 * Build parameter table on the DataBase
	 *
	 * @param db an opened database
	 */
	public static void createTable(SQLiteDatabase db) {
		// The name is the primary key, so each key has at most one row; the value column is NOT
		// NULL.
		final String dbQuery = "CREATE TABLE " + TABLE_PARAMETERS + " ("
				+ PARAMETERS_KEY   + " TEXT PRIMARY KEY,"
				+ PARAMETERS_VALUE + " TEXT NOT NULL)";

		db.execSQL(dbQuery);
	}

	/**
	 * LOAD parameter information from DataBase
	 */
	public static HashMap<ParameterKey, String> loadParameters() {
		final String dbQuery = "SELECT " + PARAMETERS_KEY + ", "
											+ PARAMETERS_VALUE + " "
				+ "FROM " + TABLE_PARAMETERS;

		DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Personal);
		HashMap<ParameterKey, String> requestParams = new HashMap<ParameterKey, String>();
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			// Get param info
			try {
				// ParameterKey.valueOf throws IllegalArgumentException for a stored name that
				// matches no constant; the catch skips that row and the rest still load.
				requestParams.put(ParameterKey.valueOf(cursor.getString(PARAMETERS_KEY)), cursor.getString(PARAMETERS_VALUE));
			} catch (IllegalArgumentException e) {
				// do nothing
			}
		}

		cursor.close();
		command.release();

		return requestParams;
	}

	/**
	 * SAVE parameter information to DataBase
	 */
	public static void saveParameters(ParameterKey key) {
        final String keyText = key.toString();
		// The value comes from Parameters at call time, so the in-memory value must be set before
		// this is called.
		final String paramValue = Parameters.getString(key);
	
		// Update row
		DbCommand command = new DbCommand(DatabaseFactory.Personal);
	
		ContentValues args = new ContentValues();
		args.put(PARAMETERS_KEY, keyText);
		args.put(PARAMETERS_VALUE, paramValue);
		// The update rewrites the key with its own text and the new value, and returns 0 when the
		// key has no row yet.
		long affectedRowCount = command.update(TABLE_PARAMETERS, args, PARAMETERS_KEY + "=?", new String[] { keyText });
		command.release();
	
		if (affectedRowCount == 0 ) {
			insertParameter(keyText, paramValue);
		}
	}

	/**
	 * INSERT parameter information to DataBase
	 */
	private static void insertParameter(String paramKey, String paramValue) {
		final DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues initialValues = new ContentValues();
		initialValues.put(PARAMETERS_KEY, paramKey);
		initialValues.put(PARAMETERS_VALUE, paramValue);

		// Inserting Row
		command.insert(TABLE_PARAMETERS, initialValues);
		command.release();
	}
}
