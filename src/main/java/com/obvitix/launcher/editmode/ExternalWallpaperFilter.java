/*
 * Accepts a file by the extension of its name alone, ignoring the folder.
 */
package com.obvitix.launcher.editmode;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The pictures of the external wallpaper folder.
 */
class ExternalWallpaperFilter implements FilenameFilter {
    final EditLayer editLayer;

    ExternalWallpaperFilter(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Lowercasing first lets a name such as BEACH.JPG pass too.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }
}
