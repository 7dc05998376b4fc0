package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which launchable activities the launcher does not place.
 */
public class ExcludedAppFilter {

    /**
     * The launcher's own activities are not placed on its screens.
     */
    static boolean isExcluded(Context context, ResolveInfo info) {
        return context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The loaded apps and shortcuts that start the intent's component.
     */
    static List<ItemInfo> findItems(Intent intent) {
        ArrayList<ItemInfo> found = new ArrayList<ItemInfo>();
        ComponentName component = intent.getComponent();
        synchronized (LauncherModel.folders) {
            for (ShortcutInfo item : LauncherModel.shortcuts) {
                if (component != null && component.equals(item.intent.getComponent())) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    /**
     * Stores the item as a new favorites row at the container, screen and cell, and gives it the
     * row's id.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.fillValues(values);
        Uri row = context.getContentResolver().insert(LauncherModel.FAVORITES_URI, values);
        if (row != null) {
            item.id = ContentUris.parseId(row);
        }
    }

    /**
     * Deletes the item's favorites row.
     */
    static void deleteItem(Context context, ItemInfo item) {
        context.getContentResolver().delete(ContentUris.withAppendedId(LauncherModel.FAVORITES_URI, item.id), null, null);
    }
}
