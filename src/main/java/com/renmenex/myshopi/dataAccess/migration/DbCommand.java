/*
 * Wraps one SQL operation on a database chosen by a DatabaseFactory code, holding that database's
 * lock from construction until release. Each of update, query, insert and execSql tries once; on
 * any exception it reopens the database and tries again, and a second failure propagates. Callers
 * must call release once per command, after they are done with any cursor, or other threads block
 * on the lock.
 */
package com.renmenex.myshopi.dataAccess.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renmenex.analytics.Analytics;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DbCommand {
    // One lock per database, held from construction until release()
    private static Lock commonLock = new ReentrantLock();
    private static Lock personalLock = new ReentrantLock();
    private static Lock categoriesLock = new ReentrantLock();
    /**
     * Replaced by reopenDatabase and set to null by release.
     */
    public SQLiteDatabase database;
    public String sql = null;
    public String[] arguments = null;
    int mode;

    /**
     * The lock is taken before opening, so only one command per database uses it at a time;
     * because the locks are reentrant, the same thread can nest commands on one database. A code
     * other than the three known ones takes no lock and gets a null database.
     */
    public DbCommand(int mode) {
        if(mode == DatabaseFactory.Common) commonLock.lock();
        else if(mode == DatabaseFactory.Personal) personalLock.lock();
        else if(mode == DatabaseFactory.Categories) categoriesLock.lock();

        this.database = DatabaseFactory.openDatabase(mode);
        this.mode = mode;
    }

    /**
     * Defaults to the personal database.
     */
    public DbCommand(String sql) {
        this(sql, DatabaseFactory.Personal);
        this.arguments = null;
    }

    public DbCommand(String sql, int mode) {
        this(mode);
        this.sql = sql;
    }

    /**
     * Closes and reopens through DatabaseFactory, then polls every 50 ms while other threads hold
     * the database lock before opening again. Failures are logged and tracked but swallowed, so
     * the caller's retry runs on whatever database is then set.
     */
    private void reopenDatabase() {
        try {
            if(this.database != null && this.database.isOpen()) this.database.close();
            this.database = null;
            this.database = DatabaseFactory.openDatabase(this.mode);

            Log.e("DataAccess.Common.Command", "------------------ reOpenDatabase() ------------------");

            while(this.database.isDbLockedByOtherThreads()) Thread.sleep(50);
            this.database = DatabaseFactory.openDatabase(this.mode);
        }
        catch(Exception ex) {
            Analytics.trackException(new Exception("Command - reOpenDatabase()", ex));
            ex.printStackTrace();
        }
    }

    /**
     * Returns the number of rows changed; table and key are the WHERE clause and its arguments, as
     * SQLiteDatabase.update takes them.
     */
    public final long update(String tableName, ContentValues values, String table, String[] key) {
        try {
            return this.database.update(tableName, values, table, key);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            reopenDatabase();
            return this.database.update(tableName, values, table, key);
        }
    }

    /**
     * Runs sql with arguments as bound values; the returned reader must be closed before release.
     */
    public final CursorReader query() {
        try { return new CursorReader(this.database.rawQuery(this.sql, this.arguments)); }
        catch(Exception ex) {
            ex.printStackTrace();
            reopenDatabase();
            return new CursorReader(this.database.rawQuery(this.sql, this.arguments));
        }
    }

    /**
     * The row id returned by SQLiteDatabase.insert is ignored, and that call reports a failed
     * insert by returning -1 rather than throwing, so such failures pass silently.
     */
    public final void insert(String tableName, ContentValues content) {
        try { this.database.insert(tableName, null, content); }
        catch(Exception ex) {
            ex.printStackTrace();
            reopenDatabase();
            this.database.insert(tableName, null, content);
        }
    }

    /**
     * Runs sql without bound arguments; the arguments field is not used here.
     */
    public final void execSql() {
        try { this.database.execSQL(this.sql); }
        catch(Exception ex) {
            ex.printStackTrace();
            reopenDatabase();
            this.database.execSQL(this.sql);
        }
    }

    /**
     * Closing here closes the helper's shared connection, so the next command reopens it through
     * the helper.
     */
    public final void release() {
        if(this.database != null && this.database.isOpen()) {
            this.database.close();
        }
        this.database = null;

        if(this.mode == DatabaseFactory.Common) commonLock.unlock();
        else if(this.mode == DatabaseFactory.Personal) personalLock.unlock();
        else if(this.mode == DatabaseFactory.Categories) categoriesLock.unlock();
    }
}
