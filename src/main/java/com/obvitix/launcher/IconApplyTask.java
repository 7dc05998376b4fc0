/*
 * Applies a loaded bitmap to the request's image view only while that view is still bound to the
 * request's component, then drops the request's view and item references.
 */
package com.obvitix.launcher;

import android.graphics.Bitmap;

class IconApplyTask implements Runnable {
    final IconLoader loader;
    private Bitmap bitmap;
    private ImageLoadRequest task;

    public IconApplyTask(IconLoader loader, Bitmap bitmap, ImageLoadRequest task) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.task = task;
    }
    
    @Override
    public void run() {
        // isTaskCurrent returns true when the view has moved on to another component, so a stale
        // result is discarded here without touching the view.
        if (task != null && loader.viewComponents != null
                && !loader.isTaskCurrent(task)) {
            if (bitmap != null) {
                task.imageView.setImageBitmap(bitmap);
                bitmap = null;
            }
            if (task != null) {
                task.imageView = null;
                task.item = null;
            }
        }
    }

}
