/*
 * Receives an asynchronously loaded widget icon and puts it into a weakly held ImageView. It does
 * this only if the view still exists and its tag still equals the class name the load was started
 * for.
 */
package com.obvitix.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvitix.imageloader.ImageCallback;

import java.lang.ref.WeakReference;

public class WidgetIconCallback implements ImageCallback {
    private WeakReference<ImageView> imageView;
    final EditAdapter adapter;
    private String className;

    public WidgetIconCallback(EditAdapter adapter, WeakReference<ImageView> view,
            String className) {
        this.adapter = adapter;
        this.imageView = view;
        this.className = className;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves the view's current image in place.
        if (imageView != null) {
            ImageView img = imageView.get();
            if (img != null) {
                // skip bitmaps for views that were recycled for another item
                if (bitmap != null && className.equals(img.getTag())) {
                    img.setImageBitmap(bitmap);
                }
            }
        }
    }

}
