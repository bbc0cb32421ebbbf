/*
 * Reads and writes the Shares table in the Personal database: one row per share, keyed by the
 * share's uuid, holding the list id, the invited address and a status code. getAll loads every row
 * into ListShare objects, upsert writes one share by update-then-insert, and delete removes it by
 * id. createTable sets up the table.
 */
package com.renmenex.share.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.share.model.ListShare;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

/**
 * Shares of a list sent by its owner, one row per invited email.
 */
public class DA_Share {

	public static final String TABLE_SHARES = "Shares";
	public static final String SHARE_ID = "ShareID";
	public static final String SHOPPING_LIST_ID = "ShoppingListID";
	public static final String EMAIL = "Email";
	public static final String SHARE_STATUS = "ShareStatus";

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes repeated calls harmless once the table exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHARES + " ("
				+ SHARE_ID + " TEXT PRIMARY KEY, "
				+ SHOPPING_LIST_ID + " TEXT NOT NULL, "
				+ EMAIL + " TEXT NOT NULL, "
				+ SHARE_STATUS + " INTEGER NOT NULL)");
	}

	public static ArrayList<ListShare> getAll() {
		ArrayList<ListShare> result = new ArrayList<ListShare>();
		DbCommand command = new DbCommand("SELECT " + SHARE_ID + ", " + SHOPPING_LIST_ID + ", " + EMAIL + ", " + SHARE_STATUS
				+ " FROM " + TABLE_SHARES, DatabaseFactory.Personal);
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			// The status is stored as its integer code and turned back into a ShareStatus here.
			result.add(new ListShare(cursor.getUuid(SHARE_ID), cursor.getUuid(SHOPPING_LIST_ID),
					cursor.getString(EMAIL), ShareStatus.fromCode(cursor.getInt(SHARE_STATUS))));
		}

		cursor.close();
		command.release();
		return result;
	}

	/**
	 * Updates the share's row, or inserts it when there is none yet.
	 */
	public static void upsert(ListShare share) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues values = new ContentValues();
		values.put(SHARE_ID, share.uuid.toString());
		values.put(SHOPPING_LIST_ID, share.listId.toString());
		values.put(EMAIL, share.email);
		values.put(SHARE_STATUS, share.status.code);
		// Update comes first: a share already stored returns 1 affected row and is overwritten; a
		// new uuid returns 0 and falls through to the insert.
		long affectedRowCount = command.update(TABLE_SHARES, values, SHARE_ID + "=?", new String[] { share.uuid.toString() });
		if (affectedRowCount == 0)
			command.insert(TABLE_SHARES, values);
		command.release();
	}

	public static void delete(ListShare share) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);
		// Deletes by id directly on the command's database; when no row matches, the table is
		// unchanged.
		command.database.delete(TABLE_SHARES, SHARE_ID + "=?", new String[] { String.valueOf(share.uuid) });
		command.release();
	}
}
