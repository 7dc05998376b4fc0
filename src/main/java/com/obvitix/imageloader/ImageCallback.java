package com.obvitix.imageloader;

import android.graphics.Bitmap;

/**
 * Told on the main thread when an image load starts and when its bitmap (null if none) is ready.
 */
public interface ImageCallback {

    /**
     * This is called before the load is queued, so a placeholder can show at once.
     */
    void onLoadStart();

    void onBitmapLoaded(Bitmap bitmap);
}
