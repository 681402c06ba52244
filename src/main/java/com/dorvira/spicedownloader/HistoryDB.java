/*
 * Keeps one row per downloaded file in a SQLite table, keyed by the file's absolute path and
 * holding an etag and a size, so a later run can compare against what was stored. GetHistory reads
 * that row and InsertOrUpdateHistory writes it, and each call opens the database through the
 * helper and closes it before returning.
 */
package com.dorvira.spicedownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class HistoryDB extends SQLiteOpenHelper {

	public HistoryDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}		

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download_history (file text primary key," +
										"etag text," +
										"size integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
	
	/**
	 * Returns null when no row matches the path; because the path is the primary key, at most one
	 * row can match.
	 */
	public HistoryData GetHistory(File file) {		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = getReadableDatabase();
			
			cursor	= db.query(
					"download_history",
					new String[] { "etag", "size" },
					"file=?",
					new String[] { file.getAbsolutePath() },
					null,
					null,
					null
					);
			
			if(cursor.moveToFirst()) {
				return new HistoryData(
							cursor.getString(cursor.getColumnIndex("etag")),
							cursor.getLong(cursor.getColumnIndex("size")));									
			}
			
		} finally {
			
			if(cursor != null) {
				cursor.close();
			}
			
			if(db != null)
				db.close();
		}
		
		return null;
	}
	
	public void InsertOrUpdateHistory(File file, HistoryData history) {
		SQLiteDatabase db = null;
		
		ContentValues values = new ContentValues();
		values.put("file", file.getAbsolutePath());
		values.put("etag", history.etag);
		values.put("size", history.size);		
		
		try {
			db = getWritableDatabase();
			
			// replace removes any row with the same file key before inserting, so a second call
			// for one path leaves a single row holding the newer etag and size.
			db.replace(
					"download_history",
					null,
					values
					);
			
		} finally {
			if(db != null) {
				db.close();
			}
		}
		
	}
}
