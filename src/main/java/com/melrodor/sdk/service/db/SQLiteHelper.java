/*
 * Stores log strings in one SQLite table with a 0/1 sent flag. saveLogs inserts a batch.
 * updateLogStatus rewrites the flag by matching log text, then purges every sent row through
 * deletePendingLog and raises LogUploadService.isReTry. getFailedLogs returns up to 50 unsent rows
 * as LogEntry objects. Each method opens its own database handle and closes it before returning.
 */
package com.melrodor.sdk.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrodor.sdk.service.LogUploadService;
import com.melrodor.sdk.service.entry.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "log_database.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_LOGS = "logs";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LOG = "log";
    private static final String COLUMN_SENT = "sent";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The sent column holds the 1 or 0 that saveLogs and updateLogStatus write, and _id is
        // queried but never used for matching.
        String CREATE_LOGS_TABLE = "CREATE TABLE " + TABLE_LOGS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_LOG + " TEXT,"
                + COLUMN_SENT + " INTEGER)";
        db.execSQL(CREATE_LOGS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each string becomes its own row with the same flag, and an empty list only opens and closes
     * the database.
     */
    public synchronized void saveLogs(List<String> logs, boolean sent) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (String log : logs) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOG, log);
            values.put(COLUMN_SENT, sent ? 1 : 0);
            db.insert(TABLE_LOGS, null, values);
        }

        db.close();
    }

    public synchronized void updateLogStatus(List<String> logs, boolean sent) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (String log : logs) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_SENT, sent ? 1 : 0);
            // Rows are matched by full log text, so every duplicate of a string gets the new flag.
            db.update(TABLE_LOGS, values, COLUMN_LOG + "=?", new String[]{log});
        }

        db.close();
        /* 发送成功则删除 */
        deletePendingLog();
        LogUploadService.isReTry = true;
    }

    /* 发送成功的删除 */
    public void deletePendingLog() {
        SQLiteDatabase db = this.getWritableDatabase();
        String condition = COLUMN_SENT + "=?";
        String[] conditionArgs = {String.valueOf(1)};

        db.delete(TABLE_LOGS, condition, conditionArgs);
        db.close();
    }

    public synchronized List<LogEntry> getFailedLogs() {
        List<LogEntry> failedLogs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The column order id, log, sent gives the indexes 1 and 2 read below. There is no ORDER
        // BY, so SQLite decides which 50 rows come back.
        Cursor cursor = db.query(TABLE_LOGS, new String[]{COLUMN_ID, COLUMN_LOG, COLUMN_SENT}, COLUMN_SENT + "=0", null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                // The size is checked before adding, so the list stops at 50; for example, 120
                // unsent rows yield 50 entries.
                if (failedLogs.size() >= 50) {
                    break; // Limit the number of logs to 50
                }
                String logText = cursor.getString(1);
                // This is false for every row because of the sent=0 filter.
                boolean isSent = cursor.getInt(2) == 1;
                LogEntry logEntry = new LogEntry(logText, isSent);
                failedLogs.add(logEntry);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return failedLogs;
    }
}
