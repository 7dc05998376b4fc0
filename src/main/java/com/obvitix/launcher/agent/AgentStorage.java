/*
 * Persists agent config state in the launcher's shared preferences: an expiry time in milliseconds
 * and the agent names as one comma-separated string. The ContentProvider overrides return empty
 * results; the static helpers are called directly with a context.
 */
package com.obvitix.launcher.agent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.obvitix.launcher.preference.LauncherPreferences;

import java.util.ArrayList;

public class AgentStorage extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    public static long getExpiredTime(Context context) {
        SharedPreferences preferences = LauncherPreferences.getPreferences(context);
        // A missing value reads as 0, which AgentConfiguration treats as already expired, so a
        // first run fetches the config.
        return preferences.getLong("agent_expired_time", 0);
    }

    public static void loadAgentNames(Context context, ArrayList<String> names) {
        // Cleared first, so an absent value leaves the list empty: split on a missing string
        // throws and the catch absorbs it.
        names.clear();
        try {
            SharedPreferences preferences = LauncherPreferences.getPreferences(context);
            String agents = preferences.getString("agent_name_list", null);
            String[] parts = agents.split(",");
            for (int i = 0; i < parts.length; i++) {
                names.add(parts[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean saveExpiredTime(Context context, long expiredTime) {
        try {
            SharedPreferences preferences = LauncherPreferences.getPreferences(context);
            // commit writes synchronously and reports success; any exception becomes false.
            return preferences.edit().putLong("agent_expired_time", expiredTime).commit();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveAgentNames(Context context, ArrayList<String> names) {
        try {
            SharedPreferences preferences = LauncherPreferences.getPreferences(context);
            String joined = "";
            for (String name : names) {
                name.replace(name, "_");
                joined += (name + ",");
            }
            if (!joined.equals("")) {
                // Drops the trailing comma: names a and b give "a,b," and then "a,b".
                joined = joined.substring(0, joined.length() - 1);
            }
            // An empty list is stored as the text null, not as an empty string.
            return preferences.edit().putString("agent_name_list", joined.equals("") ? "null" : joined).commit();
        } catch (Exception e) {
            return false;
        }
    }
}
