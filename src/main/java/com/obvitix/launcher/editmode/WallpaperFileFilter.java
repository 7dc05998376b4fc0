/*
 * Keeps regular files whose names pass the edit layer's wallpaperFilter.
 */
package com.obvitix.launcher.editmode;

import java.io.File;
import java.io.FileFilter;

/**
 * The picture files of the built-in wallpaper folder.
 */
class WallpaperFileFilter implements FileFilter {
    final EditLayer editLayer;

    WallpaperFileFilter(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public boolean accept(File file) {
        // isFile comes first, so a folder named like a picture is skipped.
        return file.isFile() && editLayer.wallpaperFilter.accept(file.getParentFile(), file.getName());
    }
}
