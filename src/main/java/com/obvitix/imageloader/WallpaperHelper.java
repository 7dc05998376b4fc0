package com.obvitix.imageloader;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obvitix.launcher.Launcher;

/**
 * The wallpaper as pictures the launcher draws itself.
 */
public class WallpaperHelper {

    /**
     * Called after the wallpaper changed; each picture is read anew, so nothing is kept to forget.
     */
    public static void clearCachedWallpaper() {
    }

    /**
     * A snapshot of the wallpaper at the size of the screen, in a bitmap of its own that the
     * caller recycles.
     */
    public static BitmapDrawable getWallpaperDrawable(Launcher launcher) {
        // getDrawable can return null. The snapshot is then left transparent.
        Drawable wallpaper = WallpaperManager.getInstance(launcher).getDrawable();
        // Each size is at least 1, because createBitmap rejects a size of 0.
        int width = Math.max(1, launcher.getResources().getDisplayMetrics().widthPixels);
        int height = Math.max(1, launcher.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (wallpaper != null) {
            // The wallpaper is stretched to the screen's size, whatever its own aspect ratio.
            wallpaper.setBounds(0, 0, width, height);
            wallpaper.draw(new Canvas(bitmap));
        }
        return new BitmapDrawable(launcher.getResources(), bitmap);
    }
}
