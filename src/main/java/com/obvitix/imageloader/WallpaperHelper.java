package com.obvitix.imageloader;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obvitix.launcher.Launcher;

/**
 * Keeps the last wallpaper picture read, so it is read once; and the wallpaper as pictures the
 * launcher draws itself.
 */
public class WallpaperHelper {
    static BitmapDrawable cachedWallpaper;

    /**
     * Forgets the kept picture, after the wallpaper changed.
     */
    public static void clearCachedWallpaper() {
        cachedWallpaper = null;
    }

    /**
     * A snapshot of the wallpaper at the size of the screen, in a bitmap of its own that the
     * caller recycles.
     */
    public static BitmapDrawable getWallpaperDrawable(Launcher launcher) {
        Drawable wallpaper = WallpaperManager.getInstance(launcher).getDrawable();
        int width = Math.max(1, launcher.getResources().getDisplayMetrics().widthPixels);
        int height = Math.max(1, launcher.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (wallpaper != null) {
            wallpaper.setBounds(0, 0, width, height);
            wallpaper.draw(new Canvas(bitmap));
        }
        return new BitmapDrawable(launcher.getResources(), bitmap);
    }
}
