/*
 * Loads the icon for one ImageLoadRequest through its IconLoader and caches it by component name
 * if it came from a resource. It then posts an IconApplyTask to the UI thread of the activity that
 * owns the image view.
 */
package com.obvitix.launcher;

import android.app.Activity;

class ImageLoadRunnable implements Runnable
{

    ImageLoadRunnable(IconLoader iconloader, ImageLoadRequest imageloadrequest)
    {
        owner = iconloader;
        imageLoadRequst = imageloadrequest;
    }

    public void run()
    {
        if (owner.viewComponents == null || imageLoadRequst == null)
        {
            return;
        }
        // isTaskCurrent is checked both before and after the load; a true result at either point
        // drops the request without applying an icon.
        if (owner.isTaskCurrent(imageLoadRequst))
        {
            return;
        }
        LoadedIcon li = owner.loadIcon(imageLoadRequst.item);
        if (li == null)
        {
            return;
        }
        if (li.isResourceIcon)
        {
            owner.cache.cacheIcon(((ShortcutItem)imageLoadRequst.item).componentName, li.bitmap);
        }
        if (owner.isTaskCurrent(imageLoadRequst))
        {
            return;
        }
        IconApplyTask iconapplytask = new IconApplyTask(owner, li.bitmap, imageLoadRequst);
        ((Activity)((ImageLoadRequest) (imageLoadRequst)).imageView.getContext()).runOnUiThread(iconapplytask);
        // Clearing the request makes any second run return at the null check.
        imageLoadRequst = null;
    }
    final IconLoader owner;
    private ImageLoadRequest imageLoadRequst;
}
