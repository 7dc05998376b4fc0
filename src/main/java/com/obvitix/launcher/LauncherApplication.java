package com.obvitix.launcher;

import com.obvitix.imageloader.ImageManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Sets up the icon theming once for the process and keeps the icon cache.
 */
public class LauncherApplication extends Application {

    private IconCache iconCache;
    // The position of the current wallpaper in edit mode's wallpaper list, -1 when unknown.
    private static int currentWallpaper = -1;
    // The previews edit mode's widget panel has shown, by buildPreviewKey.
    private static final LruCache<String, Bitmap> previews = new LruCache<String, Bitmap>(64);

    @Override
    public void onCreate() {
        super.onCreate();
        IconCustomizer.setContext(this);
        iconCache = new IconCache(this);
        ImageManager.init(this);
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    /**
     * Loads the pictures of edit mode's previews: the icon cache.
     */
    public IconCache getPreviewLoader() {
        return iconCache;
    }

    public static String buildPreviewKey(String name, int width, int height) {
        return name + "_" + width + "x" + height;
    }

    public static void cachePreviewBitmap(String key, Bitmap bitmap) {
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
    }
}
