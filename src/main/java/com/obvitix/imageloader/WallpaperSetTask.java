/*
 * Sets the device wallpaper as a Runnable, so it can run on a thread or executor. The image file
 * at the given path is used when it exists. It is opened through AppNameUtils.openScaled with the
 * wallpaper manager's desired minimum width and height, then streamed to the manager. If the file
 * is missing, the bundled resource is used instead.
 */
package com.obvitix.imageloader;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperSetTask implements Runnable{
    private String path;
    private int resourceId;
    private Context context;
    private Resources resources;

    public WallpaperSetTask(Context context, String path, int resourceId) {
        this.path = path;
        this.context = context;
        this.resourceId = resourceId;
        resources = context.getResources();
    }

    @Override
    public void run() {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            // The desired minimum size is passed to openScaled as the target dimensions for the
            // file.
            int width = manager.getDesiredMinimumWidth();
            int height = manager.getDesiredMinimumHeight();

            File wallpaper = new File(path);

            // Prefer the image file; fall back to the bundled resource.
            if (wallpaper.exists()) {
                InputStream inputStream = AppNameUtils.openScaled(path, width,
                        height);
                manager.setStream(inputStream);
            } else {
                // A resourceId of 0 means there is no fallback, so a missing file leaves the
                // wallpaper unchanged.
                if (resourceId != 0) {
                    manager.setResource(resourceId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
