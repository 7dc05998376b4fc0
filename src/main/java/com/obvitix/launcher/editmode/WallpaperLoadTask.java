package com.obvitix.launcher.editmode;

/**
 * Lists the wallpaper files in the background when edit mode comes in.
 */
class WallpaperLoadTask implements Runnable {
    /**
     * The listing itself is the layer's work; this task only carries the reference to it.
     */
    final EditLayer editLayer;

    WallpaperLoadTask(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void run() {
        editLayer.loadWallpaperFiles();
    }
}
