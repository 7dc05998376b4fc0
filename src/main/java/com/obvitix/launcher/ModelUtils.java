package com.obvitix.launcher;

import android.content.ComponentName;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.obvitix.launcher.preference.LauncherPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which launchable activities the launcher does not place, and writes the placed items'
 * favorites rows. In memory a desktop item's screen is its page index; its row holds the id of
 * that page's screens row.
 */
public class ModelUtils {

    /**
     * The launcher's own activities are not placed on its screens, but for its settings entry.
     */
    static boolean isExcluded(Context context, ResolveInfo info) {
        // True only for the launcher's own package, and not for its LauncherPreferences activity.
        return context.getPackageName().equals(info.activityInfo.packageName)
                && !LauncherPreferences.class.getName().equals(info.activityInfo.name);
    }

    /**
     * The number of columns of a desktop page.
     */
    static int getColumnCount() {
        return getCellCountX();
    }

    /**
     * The loaded apps and shortcuts that start the intent's component.
     */
    static List<ItemInfo> findItems(Intent intent) {
        ArrayList<ItemInfo> found = new ArrayList<ItemInfo>();
        ComponentName component = intent.getComponent();
        synchronized (LauncherModel.folders) {
            for (ItemInfo item : LauncherModel.savedItems.values()) {
                // An intent with no component matches nothing, so the list is empty. Only
                // ShortcutInfo items are compared.
                if (component != null && item instanceof ShortcutInfo
                        && component.equals(((ShortcutInfo) item).intent.getComponent())) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    /**
     * Moves the item to the given container, screen (a page index on the desktop) and cell, and
     * stores it.
     */
    static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
            int cellY, boolean notify) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        // The whole row is written, and valuesOf turns a desktop page index into its screens row
        // id.
        updateItemInDatabase(context, item);
    }

    /**
     * Moves an item that has a row, or adds a row for one that has none.
     */
    static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
            int cellY, boolean notify) {
        // An id of -1 means the item has no row yet.
        if (item.id == -1) {
            addItemToDatabase(context, item, container, screen, cellX, cellY);
        } else {
            moveItemInDatabase(context, item, container, screen, cellX, cellY, notify);
        }
    }

    /**
     * Adds a row for the item at the given place; the item takes the new row's id.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        // valuesOf reads the place just set, so these fields must be assigned first.
        ContentValues values = valuesOf(context, item);
        Uri uri = context.getContentResolver().insert(LauncherModel.FAVORITES_URI, values);
        // When the insert fails the uri is null and item.id stays as it was. Otherwise its last
        // segment is the new row id that the provider appended.
        if (uri != null) {
            item.id = Long.parseLong(uri.getLastPathSegment());
        }
    }

    /**
     * Writes all the item's columns to its row.
     */
    static void updateItemInDatabase(Context context, ItemInfo item) {
        context.getContentResolver().update(rowUri(item), valuesOf(context, item), null, null);
    }

    /**
     * Deletes the item's row; the items still in a folder go with it. Items taken out of it keep
     * their rows, also those lifted while their rows still name the folder.
     */
    static void deleteItemFromDatabase(Context context, ItemInfo item) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(rowUri(item), null, null);
        if (item instanceof FolderInfo) {
            for (ShortcutInfo child : ((FolderInfo) item).items) {
                // Children whose container no longer names this folder keep their rows.
                if (child.container == item.id) {
                    resolver.delete(rowUri(child), null, null);
                }
            }
        }
    }

    static void deleteItem(Context context, ItemInfo item) {
        deleteItemFromDatabase(context, item);
    }

    /**
     * Hides the app (1) or shows it again (0), and stores its whole row.
     */
    static void setHiddenState(Context context, ShortcutInfo info, int hiddenFlag) {
        info.hiddenFlag = hiddenFlag;
        updateItemInDatabase(context, info);
    }

    /**
     * Deletes a folder that only hidden apps are left in; they stay hidden in the folder's cell.
     */
    static void removeFromFolder(Context context, FolderInfo folder) {
        // The hidden apps' rows are moved to the folder's place before its row is deleted, so no
        // row is left naming a deleted folder.
        for (ShortcutInfo item : folder.items) {
            moveItemInDatabase(context, item, folder.container, folder.screen, folder.cellX, folder.cellY, false);
        }
        context.getContentResolver().delete(rowUri(folder), null, null);
    }

    static int getCellCountX() {
        return LauncherProvider.cellCountX;
    }

    static int getCellCountY() {
        return LauncherProvider.cellCountY;
    }

    private static Uri rowUri(ItemInfo item) {
        return Uri.withAppendedPath(LauncherModel.FAVORITES_URI, String.valueOf(item.id));
    }

    private static ContentValues valuesOf(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.fillValues(values);
        // This replaces the page index that fillValues wrote. For example, page 2 whose screens
        // row id is 7 is stored as 7.
        values.put("screen", screenIdOf(context, item.container, item.screen));
        return values;
    }

    /**
     * The screens row id of a desktop page; other containers keep the screen as it is.
     */
    static int screenIdOf(Context context, long container, int screen) {
        // Only a Launcher context can look the page up. In any other case, or when it has no such
        // page, the index itself is stored.
        if (container == -100 && context instanceof Launcher) {
            CellLayout page = ((Launcher) context).getCellLayout(container, screen);
            if (page != null) {
                return (int) page.getScreenId();
            }
        }
        return screen;
    }

    /**
     * Once the pages' order is stored, each item on a page takes the page's index as its screen.
     */
    static void refresh(Launcher launcher) {
        // Child order is page order, so the i-th page gives its items screen i.
        for (int i = 0; i < launcher.workspace.getChildCount(); i++) {
            ViewGroup children = ((CellLayout) launcher.workspace.getChildAt(i)).getShortcutsAndWidgets();
            for (int j = 0; j < children.getChildCount(); j++) {
                Object tag = children.getChildAt(j).getTag();
                if (tag instanceof ItemInfo) {
                    ((ItemInfo) tag).screen = i;
                }
            }
        }
    }

    /**
     * There is one thread, so posted tasks run one at a time, in the order they were posted.
     */
    private static final Executor worker = Executors.newSingleThreadExecutor();

    /**
     * Runs the task on the launcher's background worker.
     */
    public static void post(Runnable task) {
        worker.execute(task);
    }

    /**
     * Counts the app's launches in the launcher's preferences, by its component.
     */
    static void recordLaunch(Context context, Intent intent, String title) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            SharedPreferences preferences = LauncherPreferences.getPreferences(context);
            String key = "launch." + component.flattenToShortString();
            // The count starts from 0. A component flattened as com.example/.Main is counted under
            // "launch.com.example/.Main". apply stores it without blocking the caller.
            preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
        }
    }
}
