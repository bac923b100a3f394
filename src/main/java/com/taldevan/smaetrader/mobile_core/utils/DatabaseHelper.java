/*
 * Opens the app's SQLite file at schema version 1 and creates the account table the first time the
 * file is opened.
 */
package com.taldevan.smaetrader.mobile_core.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; its table account holds the accounts that logged in, newest last.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name) {
        // The null argument selects the default cursor factory. SQLiteOpenHelper compares the
        // version 1 with the file's version to choose between onCreate and onUpgrade.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, and DataLoader relies on that for its newest-first order.
        db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, port TEXT, username TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
