package com.obvitix.launcher;

import android.app.Application;

import com.obvitix.imageloader.ImageManager;
import com.obvitix.launcher.preference.CategoryStore;
import com.obvitix.launcher.update.UpdateManager;

/**
 * Sets up the icon theming once for the process and keeps the icon cache, the self-update and
 * the apps' categories.
 */
public class LauncherApplication extends Application {

    private IconCache iconCache;
    // The position of the current wallpaper in edit mode's wallpaper list, -1 when unknown.
    private static int currentWallpaper = -1;
    private UpdateManager updateManager;
    public CategoryStore categoryStore;

    @Override
    public void onCreate() {
        super.onCreate();
        IconCustomizer.setContext(this);
        iconCache = new IconCache(this);
        ImageManager.init(this);
        categoryStore = new CategoryStore(this);
        updateManager = new UpdateManager(this);
        updateManager.register();
        updateManager.scheduleFirstStartCheck();
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public static void setCurrentWallpaper(int position) {
        currentWallpaper = position;
    }

    public static int getCurrentWallpaper() {
        return currentWallpaper;
    }

    /**
     * Forgets the wallpaper list's state when edit mode ends.
     */
    public static void clearWallpaperCache() {
        currentWallpaper = -1;
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
