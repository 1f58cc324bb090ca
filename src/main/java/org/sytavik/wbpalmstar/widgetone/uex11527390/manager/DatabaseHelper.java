/*
 * Keeps a local SQLite database with two tables, each holding account and password text columns.
 * Android calls onCreate when the database file is first created, and onUpgrade when the stored
 * version is below VERSION. onUpgrade drops both tables and recreates them, so any saved rows are
 * lost.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Raising this value makes existing installs run onUpgrade, which empties both tables.
     */
    private static final int VERSION = 2;

    public DatabaseHelper(Context context) {
        this(context, "tianyi_online_database_db.db", null, VERSION);
    }

    private static final String TAB_ACCOUNT = "create table if not exists tab_account(account TEXT,password TEXT)";

    private static final String TAB_ACCOUNT1 = "create table if not exists tab_account_trailer(account TEXT,password TEXT)";

    private DatabaseHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TAB_ACCOUNT);
        db.execSQL(TAB_ACCOUNT1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists tab_account");
        db.execSQL("drop table if exists tab_account_trailer");
        onCreate(db);
    }


}
