/*
 * When run, drops the item from the icon's item list, redraws the icon and passes a null item with
 * true to the workspace's updateDragItem.
 */
package com.obvitix.launcher;

class FolderItemRemoveRunnable implements Runnable {
    final FolderIcon icon;
    final ShortcutInfo item;
    final Workspace workspace;

    FolderItemRemoveRunnable(FolderIcon icon, ShortcutInfo item, Workspace workspace) {
        this.icon = icon;
        this.item = item;
        this.workspace = workspace;
    }

    @Override
    public void run() {
        icon.itemList.remove(item);
        icon.invalidate();
        workspace.updateDragItem((ItemInfo) null, true);
    }
}
