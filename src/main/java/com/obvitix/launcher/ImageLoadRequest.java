/*
 * Pairs a shortcut item with the image view for its icon, under an owning IconLoader;
 * ImageLoadRunnable reads both fields.
 */
package com.obvitix.launcher;

import android.widget.ImageView;

class ImageLoadRequest
{

    public ImageLoadRequest(IconLoader iconloader, com.obvitix.launcher.ShortcutItem shortcutitem, ImageView imageview)
    {
        owner = iconloader;
        item = shortcutitem;
        imageView = imageview;
    }

    public ShortcutItem item;
    public ImageView imageView;
    final IconLoader owner;
}
