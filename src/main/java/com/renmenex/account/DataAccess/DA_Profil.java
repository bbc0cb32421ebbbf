package com.renmenex.account.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.account.data.AccountField;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

/**
 * Key/value table of the account fields, keyed by AccountField constant names (like
 * DA_Parameters for ParameterKey).
 */
public class DA_Profil {

	public static final String TABLE_PROFIL = "Profil";
	public static final String PROFIL_KEY   = "fieldName";
	public static final String PROFIL_VALUE = "fieldValue";

	/**
	 * Build profil table on the DataBase
	 *
	 * @param db an opened database
	 */
	public static void createTable(SQLiteDatabase db) {
		final String dbQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFIL + " ("
				+ PROFIL_KEY   + " TEXT PRIMARY KEY,"
				+ PROFIL_VALUE + " TEXT)";

		db.execSQL(dbQuery);
	}

	/**
	 * Stored value of one field, or null when it has no row.
	 */
	public static String getValue(AccountField field) {
		DbCommand command = new DbCommand("SELECT " + PROFIL_VALUE + " FROM " + TABLE_PROFIL
				+ " WHERE " + PROFIL_KEY + " = ?", DatabaseFactory.Personal);
		command.arguments = new String[] { field.name() };
		CursorReader cursor = command.query();
		String value = null;
		if (cursor.moveToNext())
			value = cursor.getString(PROFIL_VALUE);

		cursor.close();
		command.release();
		return value;
	}

	/**
	 * Updates the field's row, or inserts it when there is none yet.
	 */
	public static void setValue(AccountField field, String value) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues args = new ContentValues();
		args.put(PROFIL_KEY, field.name());
		args.put(PROFIL_VALUE, value);
		long affectedRowCount = command.update(TABLE_PROFIL, args, PROFIL_KEY + "=?", new String[] { field.name() });
		if (affectedRowCount == 0)
			command.insert(TABLE_PROFIL, args);
		command.release();
	}

	/**
	 * Removes every field (log out).
	 */
	public static void deleteAll() {
		DbCommand command = new DbCommand("DELETE FROM " + TABLE_PROFIL, DatabaseFactory.Personal);
		command.execSql();
		command.release();
	}
}
