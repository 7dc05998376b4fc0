package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the flight of parked icons into the open folder: each icon leaves the floating layer and
 * its item joins the folder, with its row.
 */
class FolderMoveAnimationListener extends AnimatorListenerAdapter {
    final FloatingLayer layer;

    FolderMoveAnimationListener(FloatingLayer floatingLayer) {
        layer = floatingLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Folder folder = layer.openFolder;
        for (View proxy : layer.folderItems) {
            // Each floating proxy carries the real icon as its tag, and that icon carries its
            // item.
            View icon = (View) proxy.getTag();
            FloatingLayer.removeFromParent(icon);
            // With no folder open, or a tag that is not a shortcut, the icon is still removed but
            // its item joins nothing.
            if (folder != null && icon.getTag() instanceof ShortcutInfo) {
                FolderInfo folderInfo = folder.getInfo();
                ShortcutInfo item = (ShortcutInfo) icon.getTag();
                // Position is the item count before addItem, the place after the last item.
                ModelUtils.moveItemInDatabase(layer.launcher, item, folderInfo.id, 0,
                        folderInfo.items.size(), 0, true);
                folderInfo.addItem(item);
            }
        }
        // Cleared after the loop, so the list never changes while being iterated.
        layer.folderItems.clear();
    }
}
