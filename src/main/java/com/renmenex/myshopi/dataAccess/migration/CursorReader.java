/*
 * Wraps a Cursor and reads the current row's values by column name, converting text and integer
 * columns into UUID, Calendar and Boolean values, with null for missing data.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.database.Cursor;

import java.util.Calendar;
import java.util.UUID;

public final class CursorReader {
    private Cursor cursor;

    public CursorReader(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * The argument is a column name; getColumnIndex gives -1 when the column is absent.
     */
    private int columnIndex(String table) {
        return this.cursor.getColumnIndex(table);
    }

    public final int getInt(String table) {
        int index = this.columnIndex(table);
        return this.cursor.getInt(index);
    }

    public final boolean moveToNext() {
        return this.cursor.moveToNext();
    }

    /**
     * Falls back to defaultValue only when the column is SQL NULL.
     */
    public final boolean getBooleanOrDefault(String table, boolean defaultValue) {
        Boolean value = this.getBoolean(table);
        return value != null ? value : defaultValue;
    }

    public final float getFloat(String table) {
        int index = this.columnIndex(table);
        return this.cursor.getFloat(index);
    }

    /**
     * Closing the reader closes the wrapped cursor; callers of DbCommand.query must do this.
     */
    public final void close() {
        this.cursor.close();
    }

    public final String getString(String table) {
        int index = this.columnIndex(table);
        return this.cursor.getString(index);
    }

    /**
     * Text shorter than 16 characters gives null; longer text goes to UUID.fromString, which
     * throws on a malformed value.
     */
    public final UUID getUuid(String table) {
        UUID value = null;
        int index = this.columnIndex(table);
        String str = this.cursor.getString(index);
        if(str != null && str.length() >= 16) value = UUID.fromString(str);
        return value;
    }

    /**
     * The column holds epoch milliseconds; SQL NULL gives null rather than a Calendar.
     */
    public final Calendar getCalendar(String table) {
        Calendar value = null;
        int index = this.columnIndex(table);
        if(!this.cursor.isNull(index)) {
            value = Calendar.getInstance();
            value.setTimeInMillis(this.cursor.getLong(index));
        }

        return value;
    }

    /**
     * "1" gives true and "0" gives false; other text goes through Boolean.valueOf, so "TRUE" gives
     * true and "yes" gives false, and SQL NULL gives null.
     */
    public final Boolean getBoolean(String table) {
        Boolean value = null;
        int index = this.columnIndex(table);
        String str = this.cursor.getString(index);
        if(str != null) {
            if(str.equals("1")) value = true;
            else if(str.equals("0")) value = false;
            else value = Boolean.valueOf(str);
        }

        return value;
    }
}
