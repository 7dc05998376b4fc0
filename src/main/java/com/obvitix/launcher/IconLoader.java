/*
 * Binds widget-list previews to image views. It prefers the bitmap cache; otherwise it shows a
 * span-sized placeholder while an ImageLoadRequest is submitted to the executor. viewComponents
 * records which component each view was last bound to. isTaskCurrent compares a finished request
 * against that map so results for recycled views can be dropped. loadIcon picks the adapter loader
 * that matches the item type.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ExecutorService;

class IconLoader {
    Map<ImageView, ComponentName>viewComponents;
    WidgetListAdapter adapter;
    BitmapCache cache;
    private ExecutorService executor;

    /**
     * Returns null for any item type other than 1 or 4.
     */
    LoadedIcon loadIcon(ShortcutItem item) {
        LoadedIcon icon = null;
            // item type 1: activity shortcut, 4: app widget
            if (item.itemType == 1) {
                final ActivityInfo activityInfo = ((ActivityShortcutItem)item).activityInfo;
                icon = adapter.loadActivityIcon(activityInfo, item.spanX, item.spanY);
            } else if (item.itemType == 4) {
                icon = adapter.loadWidgetIcon(item, item.spanX, item.spanY);
            }
        return icon;
    }

    private void loadIconAsync(final ShortcutItem item, final ImageView imageView) {
        ImageLoadRequest imageTask = new ImageLoadRequest(this, item, imageView);
        executor.submit(new ImageLoadRunnable(this, imageTask));
    }

    public void bindIcon(ShortcutItem item, final ImageView imageView,
                                   boolean reuseBitmapCache) {
        // Recorded before any loading, so an older request still pending for this view is
        // recognised as outdated.
        viewComponents.put(imageView, item.componentName);
        final Bitmap bitmap = cache.getBitmap(item.componentName);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            // While scrolling (reuseBitmapCache true), a cache miss leaves the view as it is and
            // starts no load.
            if (!reuseBitmapCache) {
                Bitmap thumbnail = adapter.getCachedPreview(item);
                if (thumbnail != null) {
                    imageView.setImageBitmap(thumbnail);
                }
                loadIconAsync(item, imageView);

            }
        }
    }

    // Returns true when the image view is no longer bound to the task's component
    boolean isTaskCurrent(ImageLoadRequest bitmapWorkerTask) {
        final ComponentName preComponent = viewComponents.get(bitmapWorkerTask.imageView);
        return preComponent == null || !preComponent.equals(bitmapWorkerTask.item.componentName);
    }
}
