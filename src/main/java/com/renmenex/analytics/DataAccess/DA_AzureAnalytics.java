/*
 * Stores analytics events in a local table of the personal database, one row per event, and reads
 * them back as AnalyticsEvent objects. createTable must have run on that database before insert,
 * getAzureAnalytics or delete. Every column is TEXT, so the UUID, the action and the date are kept
 * as strings and turned back into objects on reading. Events come back through getAzureAnalytics
 * and are removed one at a time by delete, matched on their ID.
 */
package com.renmenex.analytics.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class DA_AzureAnalytics {
	public final static String TABLE_AZURE_ANALYTICS = "AzureAnalytics";
	public final static String ID = "ID";
	public final static String EVENT_NAME = "eventName";
	public final static String PARAM_NAME = "paramName";
	public final static String PARAM_VALUE = "paramValue";
	public final static String DATE = "date";
	
	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes repeated calls harmless; the table has no primary key, so nothing
		// stops two rows from sharing an ID.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_AZURE_ANALYTICS
				+ " ("
				+ ID
				+ " TEXT,"
				+ EVENT_NAME
				+ " TEXT, "
				+ PARAM_NAME
				+ " TEXT, "
				+ PARAM_VALUE
				+ " TEXT, "
				+ DATE
				+ " TEXT)");
	}
	
	public static void delete(AnalyticsEvent aEvent) {
		// Matches on the UUID's string form, the same form insert writes, and removes every row
		// carrying that ID.
		DbCommand dbCommand = new DbCommand("DELETE FROM " + TABLE_AZURE_ANALYTICS + " WHERE " + ID + " = '" + aEvent.id.toString() + "'", DatabaseFactory.Personal);
		dbCommand.execSql();
		dbCommand.release();
	}
	
	public static ArrayList<AnalyticsEvent> getAzureAnalytics() {
		ArrayList<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		DbCommand dbCommand = new DbCommand("SELECT " + ID + ", " + EVENT_NAME + ", " + PARAM_NAME + ", " + PARAM_VALUE + ", " + DATE + " FROM " + TABLE_AZURE_ANALYTICS, DatabaseFactory.Personal);
		CursorReader cursor = dbCommand.query();
		while(cursor.moveToNext()) {
			UUID id = cursor.getUuid(ID);
			Calendar date = JsonDateUtils.parseJsonDate(cursor.getString(DATE));
			String paramName = cursor.getString(PARAM_NAME);
			String paramValue = cursor.getString(PARAM_VALUE);
			AnalyticsAction action;
			try {
				// valueOf throws IllegalArgumentException for text that names no AnalyticsAction
				// constant; such rows are skipped here but stay in the table.
				action = AnalyticsAction.valueOf(cursor.getString(EVENT_NAME));
				events.add(new AnalyticsEvent(id, action, paramName, paramValue, date));
			} catch(IllegalArgumentException ex) {}
		}
		cursor.close();
		dbCommand.release();
		return events;
	}


	public static void insert(AnalyticsEvent event) {
		DbCommand dbCommand = new DbCommand(DatabaseFactory.Personal);
		ContentValues contentValues = new ContentValues();
		contentValues.put(ID, event.id.toString());
		// Read back with AnalyticsAction.valueOf, so the stored text has to equal the constant's
		// name.
		contentValues.put(EVENT_NAME, event.action.toString());
		contentValues.put(PARAM_NAME, event.paramName);
		contentValues.put(PARAM_VALUE, event.paramValue);
		// Stored in the JsonDateUtils text form, which getAzureAnalytics parses back with
		// parseJsonDate.
		contentValues.put(DATE, JsonDateUtils.toJsonDate(event.date.getTime()));
        dbCommand.insert(TABLE_AZURE_ANALYTICS, contentValues);
        dbCommand.release();
	}
}
