package com.obvitix.launcher.editmode;

import android.view.View;
import android.widget.AdapterView;

import com.obvitix.home.R;
import com.obvitix.imageloader.ImageManager;
import com.obvitix.imageloader.WallpaperSetTask;
import com.obvitix.launcher.model.WallpaperItem;

import java.io.File;

/**
 * A tap on the wallpaper list: the gallery tile opens the picker, the online tile the online list;
 * a local picture becomes the wallpaper; an online one is downloaded and then set.
 */
class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
    final EditLayer editLayer;

    WallpaperItemClickListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (view.getId() == 1) {
            editLayer.onClick(view);
        } else if (view.getId() == R.id.wallpaper_online && editLayer.onlineWallpaperEnabled) {
            editLayer.loadOnlineWallpapers();
        } else if (item instanceof File) {
            // A local picture is submitted for setting and stored as the wallpaper path, then
            // applied.
            String path = ((File) item).getAbsolutePath();
            ImageManager.submit(new WallpaperSetTask(editLayer.context, path, 0));
            editLayer.setWallpaperPath(path);
            editLayer.applyWallpaperFile(path);
        } else if (item instanceof WallpaperItem) {
            WallpaperItem wallpaper = (WallpaperItem) item;
            // A tap on an item already downloading starts no second download.
            if (!wallpaper.isDownloading()) {
                // Marked so that the picture is set once its download ends.
                wallpaper.setSetAfterDownload(true);
                editLayer.startDownload(wallpaper);
            }
        }
    }
}
