/*
 * Remembers login accounts and passwords in SQLite through DatabaseHelper, in one of two tables
 * chosen by an int type. Saving replaces any existing row for the same account, so each account
 * appears at most once per table. Callers release the helper with close when done.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.data.Account;

/**
 * 记住的账号，type 0 在线账号，1 车挂账号
 */
public class DataManager {

    private final DatabaseHelper mDatabaseHelper;

    public DataManager(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    /**
     * Only type 1 selects the trailer table; 0 and any other value, such as 2 or -1, use
     * tab_account.
     */
    private static String table(int type) {
        return type == 1 ? "tab_account_trailer" : "tab_account";
    }

    public List<Account> getAccounts(int type) {
        List<Account> accounts = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // There is no selection and no sort order, so every row comes back in SQLite's order; an
        // empty table yields an empty list.
        Cursor cursor = db.query(table(type), new String[]{"account", "password"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            accounts.add(new Account(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return accounts;
    }

    public void saveAccount(String account, String password, int type) {
        // Deleting first keeps the account unique: saving "a" twice leaves one row holding the
        // newer password.
        deleteAccount(account, type);
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        mDatabaseHelper.getWritableDatabase().insert(table(type), null, values);
    }

    public void deleteAccount(String account, int type) {
        mDatabaseHelper.getWritableDatabase().delete(table(type), "account = ?", new String[]{account});
    }

    public void close() {
        mDatabaseHelper.close();
    }
}
