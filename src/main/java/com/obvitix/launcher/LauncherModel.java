package com.obvitix.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.obvitix.launcher.defaultapps.CategoryResolver;
import com.obvitix.launcher.preference.LauncherPreferences;

import com.obvitix.launcher.widget.WidgetManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the home screen from LauncherProvider and hands it to the launcher to bind, on the UI
 * thread: first the pages, then the items of the current page and the hotseat, then the rest.
 */
public class LauncherModel extends BroadcastReceiver {

    static final Uri FAVORITES_URI = Uri.parse("content://com.obvitix.home.settings/favorites");
    static final Uri SCREENS_URI = Uri.parse("content://com.obvitix.home.settings/screens");
    static final Uri CATEGORY_MAP_URI = Uri.parse("content://com.obvitix.home.settings/category_map");

    /**
     * The folders of the last load, by favorites id.
     */
    static final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

    /**
     * The items of the last load, by favorites id.
     */
    static final HashMap<Long, ItemInfo> savedItems = new HashMap<Long, ItemInfo>();

    /**
     * The apps of the last load, hidden ones too, by component.
     */
    private static final HashMap<ComponentName, ShortcutInfo> appItems = new HashMap<ComponentName, ShortcutInfo>();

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
                // Rows come sorted by screenOrder, so each screen id maps to its page index. Ids
                // 7, 3, 9 in that order give 7→0, 3→1, 9→2.
                screens.put(cursor.getLong(0), screens.size());
            }
        } finally {
            cursor.close();
        }

        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        HashMap<Object, CharSequence> labelCache = new HashMap<Object, CharSequence>();
        // The folders lock guards folders, savedItems and appItems together. Readers that take it
        // never see the three half refilled.
        synchronized (folders) {
            folders.clear();
            savedItems.clear();
            appItems.clear();
            cursor = resolver.query(FAVORITES_URI, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    ItemInfo item = loadItem(cursor, labelCache);
                    if (item == null) {
                        continue;
                    }
                    savedItems.put(item.id, item);
                    // Hidden apps go into appItems too; only the desktop list below skips them.
                    if (item.itemType == 0) {
                        appItems.put(((ShortcutInfo) item).intent.getComponent(), (ShortcutInfo) item);
                    }
                    // Items in a folder join it whether hidden or not, and are not bound on their
                    // own.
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
                // A desktop item whose screen row is missing gets page -1. It then never matches
                // the current page.
                item.screen = page == null ? -1 : page;
            }
            // Hotseat items always bind first. When the current page is past the last page, the
            // last page counts as current. With no pages, no desktop item counts.
            boolean shown = item.container == -101
                    || (page != null && page == Math.min(currentPage, screens.size() - 1));
            (shown ? current : rest).add(item);
        }
        // These are queued in this order, so the page map is bound before either list of items.
        launcher.runOnUiThread(new BindMapRunnable(launcher, screens));
        launcher.runOnUiThread(new BindListRunnable(launcher, current));
        launcher.runOnUiThread(new BindItemsDeferredRunnable(launcher, rest));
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
            // A folder's items may come before its own row, since rows are sorted by _id.
            // getFolder then hands back the placeholder that already holds them, so none are lost.
            item = getFolder(id);
            item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        } else if (itemType == 0 || itemType == 1) {
            item = loadShortcut(cursor, itemType, labelCache);
        } else if (itemType == 4) {
            item = loadWidget(cursor);
        } else {
            // Rows of any other itemType are skipped, not bound.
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
        // A stored span of 0 or less counts as 1.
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
        // Built-in widget ids are tried first. The system is asked only when WidgetManager does
        // not know the id.
        widget.componentName = WidgetManager.getInstance().getComponentById(widget.appWidgetId);
        if (widget.componentName == null) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(launcher).getAppWidgetInfo(widget.appWidgetId);
            // The provider is gone, so the row is left out of the load.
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
            // The app is no longer installed, so its row is left out.
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                return null;
            }
            // The label cache lives for one load, so each label is looked up once per load.
            info = new AppInfo(packageManager, resolveInfo, iconCache, labelCache).createHolder();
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
            // With no type or package given, iconResource must be a full name such as
            // "pkg:drawable/icon". A name that is not found gives 0 and no icon.
            int id = resources.getIdentifier(iconResource, null, null);
            return id == 0 ? null : IconCustomizer.getResourceIcon(resources, id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    HashMap<ComponentName, ShortcutInfo> getAppItemMap() {
        synchronized (folders) {
            // The map is copied under the lock, so callers can iterate it while a load refills
            // appItems.
            return new HashMap<ComponentName, ShortcutInfo>(appItems);
        }
    }

    /**
     * Loads the items again and binds them.
     */
    void reloadItems(boolean bindAll, boolean refresh) {
        launcher.reloadLauncherData();
    }

    /**
     * Draws the pages again.
     */
    void refreshWorkspace() {
        launcher.workspace.invalidate();
    }

    /**
     * Package changes reach the model through this receiver, registered by the launcher while it
     * runs: one filter for the package actions (data scheme "package"), one for the apps on
     * external storage.
     */
    void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        context.registerReceiver(this, filter);
    }

    /**
     * Runs on the UI thread. A removed app loses its icons and rows; apps on unmounted storage
     * lose only their icons. A new app gets an icon; a changed, replaced or returning app is
     * loaded again with its current title and icon.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String[] packages;
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
        } else {
            // For "package:" data the scheme-specific part is the package name.
            packages = intent.getData() == null ? null : new String[] {intent.getData().getSchemeSpecificPart()};
        }
        if (packages == null || packages.length == 0) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // A replaced package is added again at once; its items stay.
            if (!replacing) {
                removePackages(packages, true);
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            // The rows are kept, so the apps come back when their storage is available again and
            // the launcher reloads.
            removePackages(packages, false);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            for (String packageName : packages) {
                addPackage(packageName);
            }
        } else {
            // Returning storage leaves the cached icons alone. Changed or replaced packages drop
            // them, so the reload draws them anew.
            if (!Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
                for (String packageName : packages) {
                    IconCustomizer.removeCachedIcons(packageName);
                }
            }
            launcher.reloadLauncherData();
        }
    }

    /**
     * Removes the items of the packages from the pages, the hotseat and their folders.
     */
    private void removePackages(String[] packages, boolean deleteFromDb) {
        List<String> packageNames = Arrays.asList(packages);
        HashSet<ComponentName> components = new HashSet<ComponentName>();
        synchronized (folders) {
            for (ItemInfo item : savedItems.values()) {
                ComponentName component = item instanceof ShortcutInfo ? ((ShortcutInfo) item).intent.getComponent() : null;
                if (component != null && packageNames.contains(component.getPackageName())) {
                    components.add(component);
                }
            }
        }
        // No loaded item belongs to these packages, so there is nothing to post.
        if (components.isEmpty()) {
            return;
        }
        Workspace workspace = launcher.workspace;
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            // One removal is posted per page and for the hotseat. Folder contents go through the
            // same layouts' items.
            workspace.post(new RemoveMatchingItemsRunnable(workspace, layout.getShortcutsAndWidgets(), components, deleteFromDb, layout));
        }
        if (deleteFromDb) {
            // The new-apps list is cleaned only when the rows are deleted, not when storage is
            // merely unmounted.
            workspace.post(new NewAppsCleanupRunnable(workspace, components, launcher));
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
     * Places each launchable activity of a new package that the home screen does not hold yet.
     */
    private void addPackage(String packageName) {
        Intent launchable = new Intent(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        launchable.setPackage(packageName);
        PackageManager packageManager = launcher.getPackageManager();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launchable, 0)) {
            if (ModelUtils.isExcluded(launcher, resolveInfo)) {
                continue;
            }
            ShortcutInfo item = new AppInfo(packageManager, resolveInfo, iconCache, null).createHolder();
            // An activity that already has an item anywhere is not added again.
            if (!ModelUtils.findItems(item.intent).isEmpty()) {
                continue;
            }
            FolderInfo folder = findCategoryFolder(CategoryResolver.getCategory(launcher, resolveInfo));
            if (folder != null) {
                addToFolder(item, folder);
            } else {
                addToDesktop(item);
            }
            synchronized (folders) {
                // The item is recorded so that a later removal of this package finds it.
                savedItems.put(item.id, item);
            }
        }
    }

    /**
     * The folder of the category when it is shown on the home screen, else null.
     */
    private FolderInfo findCategoryFolder(String category) {
        if (category == null) {
            return null;
        }
        Cursor cursor = launcher.getContentResolver().query(CATEGORY_MAP_URI, new String[] {"folderId"},
                "category=?", new String[] {category}, null);
        try {
            while (cursor.moveToNext()) {
                FolderInfo folder;
                synchronized (folders) {
                    folder = folders.get(cursor.getLong(0));
                }
                // Only a loaded folder that has an icon on screen qualifies. The first such folder
                // in the map wins.
                if (folder != null && folder.getFolderIcon() != null) {
                    return folder;
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Puts the app after the folder's last item and tells the user where it went.
     */
    private void addToFolder(ShortcutInfo item, FolderInfo folder) {
        // The folder's size before the add is the new position. A folder of 3 items puts the app
        // at 3.
        ModelUtils.addItemToDatabase(launcher, item, folder.id, 0, folder.items.size(), 0);
        folder.addItem(item);
        // The tip runs on the calling thread, not posted.
        new AddPackageTipRunnable(launcher, folder, item).run();
    }

    /**
     * Puts the app in the first free cell from the page the last new app went to, on a new page
     * when all of them are full, and adds it to the list of new apps.
     */
    private void addToDesktop(ShortcutInfo item) {
        SharedPreferences preferences = LauncherPreferences.getPreferences(launcher);
        Workspace workspace = launcher.workspace;
        int[] cell = new int[2];
        // The stored -1 default means "none yet", which starts the search at page 0.
        int page = Math.max(0, preferences.getInt("apps.new.page", -1));
        while (page < workspace.getChildCount() && !((CellLayout) workspace.getChildAt(page)).findVacantCell(cell, 1, 1)) {
            page++;
        }
        // Every page is full, so a page is added at the end and the app takes its first cell.
        if (page >= workspace.getChildCount()) {
            page = workspace.getChildCount();
            workspace.addScreenAt(page);
            cell[0] = 0;
            cell[1] = 0;
        }
        ModelUtils.addItemToDatabase(launcher, item, -100, page, cell[0], cell[1]);
        View view = launcher.createShortcutIcon(item);
        workspace.addInScreen(view, item.container, item.screen, item.cellX, item.cellY, 1, 1);

        // The set from getStringSet must not be changed in place, so a copy is edited.
        HashSet<String> newApps = new HashSet<String>(preferences.getStringSet("apps.new.list", new HashSet<String>()));
        // New apps are listed by their intent URI.
        newApps.add(item.intent.toUri(0));
        new NewAppsSaver("Launcher.newApps", newApps, preferences, page).start();
    }

    /**
     * Items placed on a desktop page.
     */
    static boolean isDesktopItem(Object tag) {
        // Hotseat items (-101) and folder contents are not desktop items.
        return tag instanceof ItemInfo && ((ItemInfo) tag).container == -100;
    }

    /**
     * A view id made of the container, screen and cell, for an item view that has none.
     */
    static int generateItemId(long container, int screen, int cellX, int cellY, int spanX, int spanY) {
        // Only the low 8 bits of each value count, so values 256 apart give the same id. A top
        // byte of 0x80 or more makes the id negative. For example, container -100, screen 2, cell
        // (3, 1) gives 0x9C020301.
        return (((int) container & 0xFF) << 24) | ((screen & 0xFF) << 16) | ((cellX & 0xFF) << 8) | (cellY & 0xFF);
    }
}
