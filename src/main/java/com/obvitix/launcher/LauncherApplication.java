package com.obvitix.launcher;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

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
    // The previews edit mode's widget panel has shown, by buildPreviewKey.
    private static final LruCache<String, Bitmap> previews = new LruCache<String, Bitmap>(64);
    // The online wallpaper thumbnails of this edit session, by address.
    private static final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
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

    /**
     * Loads the pictures of edit mode's previews: the icon cache.
     */
    public IconCache getPreviewLoader() {
        // This is the same object as getIconCache, so previews and home icons share one cache.
        return iconCache;
    }

    public static String buildPreviewKey(String name, int width, int height) {
        // For example, ("clock", 4, 2) gives "clock_4x2", so each size of a preview is cached on
        // its own.
        return name + "_" + width + "x" + height;
    }

    public static void cachePreviewBitmap(String key, Bitmap bitmap) {
        // Previews are counted by entries, not bytes. Past 64, the least recently used preview is
        // dropped, whatever its size.
        previews.put(key, bitmap);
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
        // Nothing else in this class empties thumbnails, so it grows with each new address until
        // edit mode ends.
        thumbnails.clear();
    }

    public static void cacheThumbnail(String key, Bitmap bitmap) {
        thumbnails.put(key, bitmap);
    }

    public static Bitmap getThumbnail(String key) {
        return thumbnails.get(key);
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
