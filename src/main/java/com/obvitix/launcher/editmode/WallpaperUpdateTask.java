/*
 * Runs on the edit layer's handler after the wallpaper file is written, and updates the wallpaper
 * file list, the saved path setting and the wallpaper adapter.
 */
package com.obvitix.launcher.editmode;

import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

class WallpaperUpdateTask implements Runnable {
    final WallpaperSetTask wallpaperTask;
    final boolean isNewFile;
    final File wallpaperFile;
    final String wallpaperPath;

    WallpaperUpdateTask(WallpaperSetTask wallpaperTask, boolean isNewFile, File wallpaperFile,
                        String wallpaperPath) {
        this.wallpaperTask = wallpaperTask;
        this.isNewFile = isNewFile;
        this.wallpaperFile = wallpaperFile;
        this.wallpaperPath = wallpaperPath;
    }

    @Override
    public void run() {
        // When wallpaperFiles is null the list step is skipped, but the setting and the adapter
        // are still updated.
        if (wallpaperTask.editLayer.wallpaperFiles != null) {
            // an existing file replaces its own entry instead of adding one
            if (!isNewFile) {
                wallpaperTask.editLayer.wallpaperFiles.remove(wallpaperFile);
            }
            // A replaced file is removed first and then added, so it is not listed twice.
            wallpaperTask.editLayer.wallpaperFiles.add(wallpaperFile);
        }
        if (!TextUtils.isEmpty(wallpaperPath)) {
            Settings.System.putString(
                    wallpaperTask.editLayer.launcher.getContentResolver(),
                    "lewa_wallpaper_path", wallpaperPath);
            // The selected path is cleared before the file is applied, and notifyDataSetChanged
            // runs even when the path is empty.
            wallpaperTask.editLayer.wallpaperAdapter.setSelectedPath("");
            wallpaperTask.editLayer.applyWallpaperFile(wallpaperPath);
        }
        wallpaperTask.editLayer.wallpaperAdapter
                .notifyDataSetChanged();
    }
}
