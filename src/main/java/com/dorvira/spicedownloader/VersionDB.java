/*
 * Keeps two version numbers in one SQLite table keyed by idx: row 0 is the last applied downloaded
 * patch, and row 1 is the last unpacked bundled asset archive. Each getter and setter opens and
 * closes its own database handle, and replace either inserts the row or overwrites it.
 */
package com.dorvira.spicedownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VersionDB extends SQLiteOpenHelper
{
    public VersionDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
    /**
     * Reads row 1 and returns 0 when the row is missing, so any asset archive numbered above 0
     * counts as new.
     */
    public int GetLocalVersion()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            db = getReadableDatabase();

            cursor = db.query("version", new String[]{"version"}, "idx=?", new String[]{"1"}, null, null, null);
            if(cursor.moveToFirst())
            {
                return cursor.getInt(cursor.getColumnIndex("version"));
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }

        return 0;
    }

    /**
     * Reads row 0 and also returns 0 when the row is missing.
     */
    public int GetVersion()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            db = getReadableDatabase();

            cursor = db.query("version", new String[]{"version"}, "idx=?", new String[]{"0"}, null, null, null);
            if(cursor.moveToFirst())
            {
                return cursor.getInt(cursor.getColumnIndex("version"));
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }

        return 0;
    }
    /**
     * replace on the idx primary key overwrites any earlier value, so each call leaves exactly the
     * given number.
     */
    public void InsertOrUpdateLocalVersion(int localVersion)
    {
        ContentValues v = new ContentValues();
        v.put("idx", 1);
        v.put("version", localVersion);

        SQLiteDatabase db = null;

        try
        {
            db = getWritableDatabase();
            db.replace("version", null, v);
        }
        finally
        {
            if(db != null)
                db.close();
        }
    }
    public void InsertOrUpdateVersion(int version)
    {
        ContentValues v = new ContentValues();
        v.put("idx", 0);
        v.put("version", version);

        SQLiteDatabase db = null;

        try
        {
            db = getWritableDatabase();
            db.replace("version", null, v);
        }
        finally
        {
            if(db != null)
                db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // idx is the primary key, so each row index holds at most one version.
        db.execSQL("create table version (idx integer primary key,version integer);");
    }

    /**
     * Empty, so a schema version change leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
