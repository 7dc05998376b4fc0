package com.obvitix.launcher.config;

import android.os.Environment;

/**
 * Where the launcher keeps files in shared storage.
 */
public class StoragePaths {

    /**
     * Downloaded and custom wallpapers (the same folder as EditLayer.externalWallpaperPath).
     */
    public static final String WALLPAPER_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/LEWA/theme/deskwallpaper/";
}
