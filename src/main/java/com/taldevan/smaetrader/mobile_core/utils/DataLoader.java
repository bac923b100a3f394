/*
 * Reads and writes the account table of DatabaseHelper. saveAccount always gives the saved account
 * the highest _id, and loadCache lists rows by _id descending, so the account saved last comes
 * first.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldevan.smaetrader.business.data.Account;

import java.util.ArrayList;

public class DataLoader {
    private final DatabaseHelper database;

    public DataLoader(DatabaseHelper database) {
        this.database = database;
    }

    /** The cached accounts, newest first; empty when none. */
    public ArrayList<Account> loadCache() {
        ArrayList<Account> accounts = new ArrayList<>();
        // Column indices 0 to 2 in the loop follow this projection's order. Because _id
        // autoincrements, sorting on it descending puts the latest insert first.
        Cursor cursor = database.getReadableDatabase().query("account", new String[]{"host", "port", "username"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            Account account = new Account();
            account.setHost(cursor.getString(0));
            account.setPort(cursor.getString(1));
            account.setUserName(cursor.getString(2));
            accounts.add(account);
        }
        cursor.close();
        return accounts;
    }

    /** Caches the account as the newest, replacing an older row of the same server and user. */
    public void saveAccount(Account account) {
        SQLiteDatabase db = database.getWritableDatabase();
        String[] args = {account.getHost(), account.getPort(), account.getUserName()};
        // Deleting the matching row first means a repeat login leaves a single row for that
        // account. The new insert then takes a fresh, higher _id, which moves the account to the
        // top of loadCache.
        db.delete("account", "host = ? AND port = ? AND username = ?", args);
        ContentValues values = new ContentValues();
        values.put("host", args[0]);
        values.put("port", args[1]);
        values.put("username", args[2]);
        db.insert("account", null, values);
    }
}
