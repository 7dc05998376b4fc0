/*
 * Backs the call log content URI in tests with one in-memory SQLite table named calls. Query,
 * insert, update and delete ignore the URI they get and go straight to that table. Each write
 * notifies observers of CallLog.Calls.CONTENT_URI.
 */
package com.obvitix.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Stand-in for the device's call log provider in tests: the calls table behind
 * content://call_log/calls, in memory. Every change is told to the call log's observers.
 */
public class CallLogStandIn extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so the table is empty at each provider creation
        // and gone afterwards.
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER,"
                + " new INTEGER, date INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments and sort order go to SQLite as given, with no grouping.
        return database.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the row cannot be inserted, and that -1 then ends the returned
        // URI.
        long id = database.insert("calls", null, values);
        // Notification goes to the call log URI whatever URI the caller used, so observers of that
        // URI see every change.
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update("calls", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.delete("calls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
