/*
 * Keeps the outgoing change queue on disk: each ChangeObject becomes a row keyed by its random
 * SyncID, holding the object's uuid, its list's uuid when it has one, and its ChangeType name as
 * text. getAll rebuilds the queue in insertion order, while insert, delete and deleteAll keep the
 * rows in step with it. The query and write methods each open a DbCommand on the Personal database
 * and release it before returning.
 */
package com.renmenex.sync.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.sync.change.ChangeObject;
import com.renmenex.sync.change.ChangeType;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

/**
 * Changes not yet sent to the sync server (table SynchroItems), one row per changed object.
 */
public class DA_SyncOperation {

	public static final String TABLE_SYNCHRO_ITEMS = "SynchroItems";
	public static final String SYNC_ID = "SyncID";
	public static final String OBJECT_ID = "ObjectID";
	public static final String SECOND_OBJECT_ID = "SecondObjectID";
	public static final String CLASS = "Class";

	public static void createTable(SQLiteDatabase db) {
		// SyncID is the primary key, so each ChangeObject has exactly one row; SecondObjectID may
		// be NULL for changes that belong to no list.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SYNCHRO_ITEMS + " ("
				+ SYNC_ID + " TEXT PRIMARY KEY, "
				+ OBJECT_ID + " TEXT NOT NULL, "
				+ SECOND_OBJECT_ID + " TEXT, "
				+ CLASS + " TEXT NOT NULL)");
	}

	/**
	 * Every pending change, in the order they were recorded. Rows of an unknown class are skipped.
	 */
	public static ArrayList<ChangeObject> getAll() {
		ArrayList<ChangeObject> result = new ArrayList<ChangeObject>();
		// ORDER BY rowid returns rows in the order they were inserted, so the rebuilt queue is
		// oldest first.
		DbCommand command = new DbCommand("SELECT " + SYNC_ID + ", " + OBJECT_ID + ", " + SECOND_OBJECT_ID + ", " + CLASS
				+ " FROM " + TABLE_SYNCHRO_ITEMS + " ORDER BY rowid", DatabaseFactory.Personal);
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			try {
				// ChangeType.valueOf throws IllegalArgumentException for a Class value that names
				// no constant; that row is left out of the result but stays in the table.
				result.add(new ChangeObject(cursor.getUuid(SYNC_ID), cursor.getUuid(OBJECT_ID),
						cursor.getUuid(SECOND_OBJECT_ID), ChangeType.valueOf(cursor.getString(CLASS))));
			} catch (IllegalArgumentException e) {
				// do nothing
			}
		}

		cursor.close();
		command.release();
		return result;
	}

	public static void insert(ChangeObject change) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues values = new ContentValues();
		values.put(SYNC_ID, change.syncId.toString());
		values.put(OBJECT_ID, change.uuid.toString());
		// A change with no list stores SQL NULL here.
		values.put(SECOND_OBJECT_ID, change.listId != null ? change.listId.toString() : null);
		// The enum's name is stored so that ChangeType.valueOf in getAll can read it back.
		values.put(CLASS, change.type.name());

		command.insert(TABLE_SYNCHRO_ITEMS, values);
		command.release();
	}

	public static void delete(ChangeObject change) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);
		// Matches on SyncID, not ObjectID, so only this exact change row goes; another row for the
		// same object under a different SyncID is kept.
		command.database.delete(TABLE_SYNCHRO_ITEMS, SYNC_ID + "=?", new String[] { change.syncId.toString() });
		command.release();
	}

	public static void deleteAll() {
		// Empties the whole table in one statement; SyncHandler.reset pairs this with a fresh
		// empty list in memory.
		DbCommand command = new DbCommand("DELETE FROM " + TABLE_SYNCHRO_ITEMS, DatabaseFactory.Personal);
		command.execSql();
		command.release();
	}
}
