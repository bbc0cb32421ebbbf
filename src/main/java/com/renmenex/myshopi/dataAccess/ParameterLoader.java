/*
 * Builds a map from SettingKey to value from the Name and Value columns of the Parameters table in
 * the Common database. This is separate from DA_Parameters, which uses the Personal database and
 * different column names.
 */
package com.renmenex.myshopi.dataAccess;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.HashMap;

public final class ParameterLoader {

	/**
	 * Fill the available parameters based on the local databases.
	 */
	public static HashMap<SettingKey, String> loadParameterMap() {
		final String dbQuery = "SELECT Name, Value FROM Parameters";
		DbCommand command = new DbCommand(dbQuery, DatabaseFactory.Common);
		HashMap<SettingKey, String> requestParams = new HashMap<SettingKey, String>();
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			// Get param info
			try {
				// Names that match no SettingKey constant make valueOf throw
				// IllegalArgumentException and are skipped; if a name repeats, the later row's
				// value replaces the earlier one.
				requestParams.put(SettingKey.valueOf(cursor.getString("Name")), cursor.getString("Value"));
			} catch (IllegalArgumentException e) {
				// do nothing
			}
		}

		cursor.close();
		command.release();

		return requestParams;
	}
}
