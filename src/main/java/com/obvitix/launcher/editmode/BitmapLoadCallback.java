/*
 * Image loader callback that puts a loaded bitmap into one ImageView and counts down the edit
 * layer's pending preview loads.
 */
package com.obvitix.launcher.editmode;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvitix.imageloader.ImageCallback;

class BitmapLoadCallback implements ImageCallback {
    final EditLayer editLayer;
    private ImageView imageView;

    public BitmapLoadCallback(EditLayer editLayer, ImageView imageView) {
        this.editLayer = editLayer;
        this.imageView = imageView;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onBitmapLoaded(Bitmap bm) {
        if (null != imageView && bm != null) {
            imageView.setImageBitmap(bm);
        }
        // The count drops even when the bitmap or the view is null, so every finished load is
        // counted once.
        editLayer.loadPreviewTaskCount--;
    }
}
