package com.obvitix.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the weather app's content provider (content://com.obvitix.weather/), which the
 * time/date widget reads. It holds the current weather: a query answers one row with the columns
 * sort (the kind of weather; the widget shows the drawable weather_<sort>) and temperature, both
 * as text, or no row while it has none. An insert or update with those columns replaces it, a
 * delete forgets it, and each change is announced with the broadcast com.obvitix.weather.changed,
 * as the weather app's is. Tests register it with
 * Robolectric.buildContentProvider(WeatherProvider.class).create("com.obvitix.weather").
 */
public class WeatherProvider extends ContentProvider {

    private String sort;
    private String temperature;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"sort", "temperature"});
        synchronized (this) {
            if (sort != null) {
                cursor.addRow(new Object[] {sort, temperature});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            sort = values.getAsString("sort");
            temperature = values.getAsString("temperature");
        }
        changed();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (this) {
            sort = null;
            temperature = null;
        }
        changed();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void changed() {
        getContext().sendBroadcast(new Intent("com.obvitix.weather.changed"));
    }
}
