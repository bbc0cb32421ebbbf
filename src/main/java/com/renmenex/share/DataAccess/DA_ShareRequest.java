/*
 * Reads and writes the ShareRequest table in the Personal database, one row per received
 * invitation keyed by its token uuid. getAll turns every row into a ShareRequest, and upsert
 * writes one request by trying an update and inserting when nothing was updated. delete removes a
 * request by its token, and createTable sets up the table. Every column is NOT NULL, so SQLite
 * rejects a row with a missing field.
 */
package com.renmenex.share.DataAccess;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renmenex.myshopi.dataAccess.migration.CursorReader;
import com.renmenex.myshopi.dataAccess.migration.DbCommand;
import com.renmenex.share.model.ShareRequest;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

/**
 * Share requests received from the owners of other lists.
 */
public class DA_ShareRequest {

	public static final String TABLE_SHARE_REQUEST = "ShareRequest";
	public static final String SHARE_TOKEN_ID = "ShareTokenID";
	public static final String OWNER_USER_NAME = "OwnerUserName";
	public static final String OWNER_USER_FRIENDLY_NAME = "OwnerUserFriendlyName";
	public static final String LIST_NAME = "ListName";
	public static final String SHARE_STATUS = "ShareStatus";

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHARE_REQUEST + " ("
				+ SHARE_TOKEN_ID + " TEXT PRIMARY KEY, "
				+ OWNER_USER_NAME + " TEXT NOT NULL, "
				+ OWNER_USER_FRIENDLY_NAME + " TEXT NOT NULL, "
				+ LIST_NAME + " TEXT NOT NULL, "
				+ SHARE_STATUS + " INTEGER NOT NULL)");
	}

	public static ArrayList<ShareRequest> getAll() {
		ArrayList<ShareRequest> result = new ArrayList<ShareRequest>();
		DbCommand command = new DbCommand("SELECT " + SHARE_TOKEN_ID + ", " + OWNER_USER_NAME + ", " + OWNER_USER_FRIENDLY_NAME
				+ ", " + LIST_NAME + ", " + SHARE_STATUS + " FROM " + TABLE_SHARE_REQUEST, DatabaseFactory.Personal);
		CursorReader cursor = command.query();
		while (cursor.moveToNext()) {
			// Columns are read by name; the sender's address and name come from the OwnerUserName
			// and OwnerUserFriendlyName columns.
			result.add(new ShareRequest(cursor.getUuid(SHARE_TOKEN_ID), cursor.getString(OWNER_USER_NAME),
					cursor.getString(OWNER_USER_FRIENDLY_NAME), cursor.getString(LIST_NAME),
					ShareStatus.fromCode(cursor.getInt(SHARE_STATUS))));
		}

		cursor.close();
		command.release();
		return result;
	}

	/**
	 * Updates the request's row, or inserts it when there is none yet.
	 */
	public static void upsert(ShareRequest request) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);

		ContentValues values = new ContentValues();
		values.put(SHARE_TOKEN_ID, request.uuid.toString());
		// senderEmail is stored as OwnerUserName and senderName as OwnerUserFriendlyName, matching
		// what getAll reads back.
		values.put(OWNER_USER_NAME, request.senderEmail);
		values.put(OWNER_USER_FRIENDLY_NAME, request.senderName);
		values.put(LIST_NAME, request.listName);
		values.put(SHARE_STATUS, request.status.code);
		// An existing token gives one updated row and stops here; an unknown token gives 0 and is
		// inserted.
		long affectedRowCount = command.update(TABLE_SHARE_REQUEST, values, SHARE_TOKEN_ID + "=?", new String[] { request.uuid.toString() });
		if (affectedRowCount == 0)
			command.insert(TABLE_SHARE_REQUEST, values);
		command.release();
	}

	public static void delete(ShareRequest request) {
		DbCommand command = new DbCommand(DatabaseFactory.Personal);
		// Deleting a token that is not stored changes nothing.
		command.database.delete(TABLE_SHARE_REQUEST, SHARE_TOKEN_ID + "=?", new String[] { String.valueOf(request.uuid) });
		command.release();
	}
}
