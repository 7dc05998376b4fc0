/*
 * Sets the system wallpaper from the cropped image at the edit layer's cropUri. The image is
 * copied into a fixed file under externalWallpaperPath, then opened scaled to the wallpaper
 * manager's desired minimum size. That stream is set as the wallpaper and the path is recorded in
 * a system setting. Finally WallpaperUpdateTask is posted to the layer's handler to update the
 * file list and adapter.
 */
package com.obvitix.launcher.editmode;

import android.app.WallpaperManager;
import android.provider.Settings;

import com.obvitix.imageloader.AppNameUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperSetTask implements Runnable {
    final EditLayer editLayer;

    public WallpaperSetTask(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void run() {
        try {
            File destFile = new File(EditLayer.externalWallpaperPath
                    + "/com.obvitix.customwallpaper.jpg");
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            // Whether the file existed is recorded before the copy, so WallpaperUpdateTask can
            // tell a new entry from a replaced one.
            boolean isNewFile = !destFile.exists();
            if (isNewFile) {
                destFile.createNewFile();
            }

            InputStream in = editLayer.context
                    .getContentResolver().openInputStream(
                            editLayer.cropUri);

            // copy the cropped image into the wallpaper file
            AppNameUtils.copyStreamToFile(in, destFile);

            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(editLayer.context);
            int desiredWidth = wallpaperManager.getDesiredMinimumWidth();
            int desiredHeight = wallpaperManager.getDesiredMinimumHeight();

            String newpath = destFile.getAbsolutePath();
            InputStream inputStream = AppNameUtils
                    .openScaled(destFile.getAbsolutePath(),
                            desiredWidth, desiredHeight);
            wallpaperManager.setStream(inputStream);
            Settings.System.putString(
                    editLayer.launcher.getContentResolver(),
                    "lewa_wallpaper_path", newpath);
            editLayer.handler.post(
                    new WallpaperUpdateTask(this, isNewFile, destFile, newpath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
