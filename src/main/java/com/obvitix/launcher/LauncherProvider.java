/*
 * Serves the launcher's SQLite tables to content resolvers. The first path segment picks the
 * table, and an optional second segment, the row id, becomes an extra "_id=?" condition through
 * whereOf and argsOf. Writes go through the helper's writable database, and when rows change,
 * notifyChange announces the table uri. insertAndCheck, buildWhereClause and deleteItem are static
 * helpers that take a database directly.
 */
package com.obvitix.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The launcher's database, launcher.db, under the authority com.obvitix.home.settings. A uri
 * content://com.obvitix.home.settings/TABLE names a table (favorites, screens);
 * content://com.obvitix.home.settings/TABLE/ID one of its rows.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * Cells of a desktop page.
     */
    static int cellCountX = 4;
    static int cellCountY = 4;
    /**
     * Notified when the database drops every widget id its host held.
     */
    static final Uri appWidgetResetUri = Uri.parse("content://com.obvitix.home.settings/appWidgetReset");

    /**
     * Made in onCreate; every query and write opens its database through this helper.
     */
    private LauncherDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new LauncherDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // A table segment alone gives a directory type and one with an id gives an item type:
        // favorites gives vnd.android.cursor.dir/favorites, and favorites/7 gives
        // vnd.android.cursor.item/favorites.
        String kind = uri.getPathSegments().size() == 1 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/";
        return kind + uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                whereOf(uri, selection), argsOf(uri, selectionArgs), null, null, sortOrder);
        // Lets whoever holds the cursor be told of changes announced for this uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = insertAndCheck(dbHelper, dbHelper.getWritableDatabase(), uri.getPathSegments().get(0), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(uri.getPathSegments().get(0), values,
                whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
                whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Inserts values into table; a favorites row without _id gets the next id of the helper's
     * counter. Returns the row id, or -1 when the insert fails.
     */
    static long insertAndCheck(LauncherDbHelper helper, SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        // The caller's values gain the _id, so a new favorites row's id comes from the helper's
        // counter.
        if ("favorites".equals(table) && !values.containsKey("_id")) {
            values.put("_id", helper.generateNewId());
        }
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * "column IN (v1,v2,...)".
     */
    static String buildWhereClause(String column, int[] values) {
        // Values are ints, appended unquoted: column screen with {3, 5} gives "screen IN (3,5)",
        // and an empty array gives "screen IN ()".
        StringBuilder where = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            where.append(i == 0 ? "" : ",").append(values[i]);
        }
        return where.append(")").toString();
    }

    static void deleteItem(SQLiteDatabase db, long id) {
        // Works on the given database directly, so no observer is notified.
        db.delete("favorites", "_id=?", new String[] { String.valueOf(id) });
    }

    private static String whereOf(Uri uri, String selection) {
        // A row uri puts its id check before the selection: favorites/7 with "container=?" gives
        // "(_id=?) AND (container=?)".
        return uri.getPathSegments().size() == 1 ? selection : DatabaseUtils.concatenateWhere("_id=?", selection);
    }

    private static String[] argsOf(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() == 1) {
            return selectionArgs;
        }
        // The id argument comes first, to match "_id=?" leading the clause: with args {"-100"} the
        // result is {"7", "-100"}.
        String[] id = { uri.getLastPathSegment() };
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    /**
     * Observers of the table's uri hear of changes to any of its rows.
     */
    private void notifyChange(Uri uri) {
        // Rebuilt from the authority and the first segment, so a change made through favorites/7
        // is announced as favorites.
        getContext().getContentResolver().notifyChange(
                Uri.parse("content://" + uri.getAuthority() + "/" + uri.getPathSegments().get(0)), null);
    }
}
