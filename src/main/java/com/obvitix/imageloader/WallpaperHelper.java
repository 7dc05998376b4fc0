package com.obvitix.imageloader;

import android.graphics.drawable.BitmapDrawable;

/**
 * Keeps the last wallpaper picture read, so it is read once.
 */
public class WallpaperHelper {
    static BitmapDrawable cachedWallpaper;

    /**
     * Forgets the kept picture, after the wallpaper changed.
     */
    public static void clearCachedWallpaper() {
        cachedWallpaper = null;
    }
}
