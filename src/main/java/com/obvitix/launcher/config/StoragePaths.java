package com.obvitix.launcher.config;

import com.obvitix.launcher.editmode.EditLayer;

/**
 * Where the launcher keeps files in shared storage.
 */
public class StoragePaths {

    /**
     * Downloaded and custom wallpapers: the external wallpaper folder of edit mode.
     */
    public static final String WALLPAPER_DOWNLOAD_DIR = EditLayer.externalWallpaperPath;
}
