/*
 * Stores a single integer flag in a one-table SQLite database named agree.db, always keyed by row
 * 0. A process-wide instance comes from getInstance. InsertOrUpdateArgee and getAgree each open
 * the database, run one statement and close it again. SQLiteOpenHelper calls onCreate to create
 * the table the first time the database is opened.
 */
package com.dorvira.cabal.androidtv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AgreeDB
        extends SQLiteOpenHelper
{
    /**
     * Created on the first getInstance call; because the accessor is synchronized, two threads
     * cannot each build a separate helper.
     */
    private static AgreeDB instance = null;

    public static synchronized AgreeDB getInstance(Context context)
    {
        if (instance == null) {
            instance = new AgreeDB(context);
        }
        return instance;
    }

    public void InsertOrUpdateArgee(int agree)
    {
        ContentValues values = new ContentValues();
        values.put("idx", 0);
        values.put("agree", agree);
        SQLiteDatabase database = null;
        try
        {
            database = getWritableDatabase();
            // idx is the primary key, so replace removes any existing row 0 before inserting. This
            // method therefore only ever leaves a single row for key 0.
            database.replace("AgreeTable", null, values);
        }
        finally
        {
            if (database != null) {
                database.close();
            }
        }
    }

    public int getAgree()
    {

        Cursor cursor = null;
        SQLiteDatabase database = null;
        // Stays 0 when row 0 has not been written yet, so an unset flag reads the same as a stored
        // 0.
        int agree = 0;
        try
        {
            database = getReadableDatabase();
            cursor = database.query("AgreeTable", new String[]{"agree"}, "idx=?", new String[]{"0"}, null, null, null);
            if (cursor.moveToFirst())
            {
                agree = cursor.getInt(cursor.getColumnIndex("agree"));
                return agree;
            }
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return agree;
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        Log.v("", "ArgreeDB onCreate");
        database.execSQL("create table AgreeTable (idx integer primary key,agree integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

    public AgreeDB(Context context)
    {
        super(context, "agree.db", null, 1);
    }

    public AgreeDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
}
