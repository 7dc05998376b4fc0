package com.obvitix.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.obvitix.launcher.widget.WidgetManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the home screen from LauncherProvider and hands it to the launcher to bind, on the UI
 * thread: first the pages, then the items of the current page and the hotseat, then the rest.
 */
public class LauncherModel {

    static final Uri FAVORITES_URI = Uri.parse("content://com.obvitix.home.settings/favorites");
    static final Uri SCREENS_URI = Uri.parse("content://com.obvitix.home.settings/screens");

    /**
     * The folders of the last load, by favorites id.
     */
    static final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

    /**
     * The items of the last load, by favorites id.
     */
    private static final HashMap<Long, ItemInfo> savedItems = new HashMap<Long, ItemInfo>();

    private final Launcher launcher;
    private final IconCache iconCache;

    LauncherModel(Launcher launcher, IconCache iconCache) {
        this.launcher = launcher;
        this.iconCache = iconCache;
    }

    /**
     * Runs on a worker thread. Apps that are no longer installed, widgets whose provider is gone
     * and hidden items are left out.
     */
    synchronized void loadItems() {
        ContentResolver resolver = launcher.getContentResolver();
        HashMap<Long, Integer> screens = new HashMap<Long, Integer>();
        Cursor cursor = resolver.query(SCREENS_URI, new String[] {"_id"}, null, null, "screenOrder");
        try {
            while (cursor.moveToNext()) {
                screens.put(cursor.getLong(0), screens.size());
            }
        } finally {
            cursor.close();
        }

        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        HashMap<Object, CharSequence> labelCache = new HashMap<Object, CharSequence>();
        synchronized (folders) {
            folders.clear();
            savedItems.clear();
            cursor = resolver.query(FAVORITES_URI, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    ItemInfo item = loadItem(cursor, labelCache);
                    if (item == null) {
                        continue;
                    }
                    savedItems.put(item.id, item);
                    if (item.container > 0) {
                        getFolder(item.container).addItem((ShortcutInfo) item);
                    } else if (!(item instanceof ShortcutInfo && ((ShortcutInfo) item).isHidden())) {
                        items.add(item);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // The page in view and the hotseat come first; the other pages follow.
        int currentPage = launcher.workspace.getCurrentPage();
        ArrayList<ItemInfo> current = new ArrayList<ItemInfo>();
        ArrayList<ItemInfo> rest = new ArrayList<ItemInfo>();
        for (ItemInfo item : items) {
            Integer page = screens.get((long) item.screen);
            // In memory a desktop item's screen is its page index.
            if (item.container == -100) {
                item.screen = page == null ? -1 : page;
            }
            boolean shown = item.container == -101
                    || (page != null && page == Math.min(currentPage, screens.size() - 1));
            (shown ? current : rest).add(item);
        }
        launcher.runOnUiThread(new BindMapRunnable(launcher, screens));
        launcher.runOnUiThread(new BindListRunnable(launcher, current));
        launcher.runOnUiThread(new BindListRunnableB(launcher, rest));
    }

    private FolderInfo getFolder(long id) {
        FolderInfo folder = folders.get(id);
        if (folder == null) {
            folder = new FolderInfo();
            folder.id = id;
            folders.put(id, folder);
        }
        return folder;
    }

    private ItemInfo loadItem(Cursor cursor, HashMap<Object, CharSequence> labelCache) {
        int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        ItemInfo item;
        if (itemType == 2) {
            item = getFolder(id);
            item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        } else if (itemType == 0 || itemType == 1) {
            item = loadShortcut(cursor, itemType, labelCache);
        } else if (itemType == 4) {
            item = loadWidget(cursor);
        } else {
            return null;
        }
        if (item == null) {
            return null;
        }
        item.id = id;
        item.container = cursor.getLong(cursor.getColumnIndexOrThrow("container"));
        item.screen = cursor.getInt(cursor.getColumnIndexOrThrow("screen"));
        item.cellX = cursor.getInt(cursor.getColumnIndexOrThrow("cellX"));
        item.cellY = cursor.getInt(cursor.getColumnIndexOrThrow("cellY"));
        item.spanX = Math.max(1, cursor.getInt(cursor.getColumnIndexOrThrow("spanX")));
        item.spanY = Math.max(1, cursor.getInt(cursor.getColumnIndexOrThrow("spanY")));
        return item;
    }

    /**
     * A widget row: a built-in widget, whose id WidgetManager knows, or a system widget bound to
     * its id under the launcher's host.
     */
    private ItemHolder loadWidget(Cursor cursor) {
        ItemHolder widget = new ItemHolder();
        widget.appWidgetId = cursor.getInt(cursor.getColumnIndexOrThrow("appWidgetId"));
        widget.componentName = WidgetManager.getInstance().getComponentById(widget.appWidgetId);
        if (widget.componentName == null) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(launcher).getAppWidgetInfo(widget.appWidgetId);
            if (info == null) {
                return null;
            }
            widget.componentName = info.provider;
        }
        return widget;
    }

    /**
     * An app takes its current label and icon from the package manager; a shortcut keeps its
     * stored title and icon.
     */
    private ShortcutInfo loadShortcut(Cursor cursor, int itemType, HashMap<Object, CharSequence> labelCache) {
        Intent intent;
        try {
            intent = Intent.parseUri(cursor.getString(cursor.getColumnIndexOrThrow("intent")), 0);
        } catch (URISyntaxException | NullPointerException e) {
            Log.w("Launcher.Model", "Item without a valid intent", e);
            return null;
        }
        PackageManager packageManager = launcher.getPackageManager();
        ShortcutInfo info;
        if (itemType == 0) {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                return null;
            }
            info = new ShortcutInfo2(packageManager, resolveInfo, iconCache, labelCache).createHolder();
        } else {
            info = new ShortcutInfo();
            info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            info.intent = intent;
            info.iconBitmap = loadShortcutIcon(cursor, packageManager);
        }
        info.hiddenFlag = cursor.getInt(cursor.getColumnIndexOrThrow("isHidden"));
        return info;
    }

    /**
     * iconType 0 names a resource of iconPackage, 1 holds the picture in the icon column.
     */
    private Bitmap loadShortcutIcon(Cursor cursor, PackageManager packageManager) {
        if (cursor.getInt(cursor.getColumnIndexOrThrow("iconType")) == 1) {
            byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
            return data == null ? null
                    : IconCustomizer.composeIcon(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
        String iconPackage = cursor.getString(cursor.getColumnIndexOrThrow("iconPackage"));
        String iconResource = cursor.getString(cursor.getColumnIndexOrThrow("iconResource"));
        if (iconPackage == null || iconResource == null) {
            return null;
        }
        try {
            Resources resources = packageManager.getResourcesForApplication(iconPackage);
            int id = resources.getIdentifier(iconResource, null, null);
            return id == 0 ? null : IconCustomizer.getResourceIcon(resources, id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The loaded item with the same id as the given one, or null.
     */
    static ItemInfo findSavedItem(ItemInfo item) {
        synchronized (folders) {
            return savedItems.get(item.id);
        }
    }

    /**
     * Items placed on a desktop page.
     */
    static boolean isDesktopItem(Object tag) {
        return tag instanceof ItemInfo && ((ItemInfo) tag).container == -100;
    }

    /**
     * A view id made of the container, screen and cell, for an item view that has none.
     */
    static int generateItemId(long container, int screen, int cellX, int cellY, int spanX, int spanY) {
        return (((int) container & 0xFF) << 24) | ((screen & 0xFF) << 16) | ((cellX & 0xFF) << 8) | (cellY & 0xFF);
    }
}
