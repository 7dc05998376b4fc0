/*
 * When run, deletes the folder if it has no visible items. It deletes the rows of items with
 * nonzero status first, then the folder's own row, then removes its icon view and drop target and
 * finally the launcher's record.
 */
package com.obvitix.launcher;

class FolderRemoveRunnable implements Runnable {
    final Folder folder;

    FolderRemoveRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        CellLayout cl = folder.launcher.getCellLayout(folder.folderInfo.container,
                folder.folderInfo.screen);

        // Hidden items with status 0 are not counted, so a folder holding only those is removed,
        // yet the loop below does not delete their rows.
        if (folder.folderInfo.countItems() < 1) {
            // Remove all the other child items
            for (ShortcutInfo item : folder.folderInfo.items) {
                if (item.status != 0) {
                    ModelUtils.deleteItemFromDatabase(folder.launcher, item);
                }
            }

            ModelUtils.deleteItemFromDatabase(folder.launcher, folder.folderInfo);

            if ((cl != null) && (folder.folderIcon != null)) {
                cl.removeView(folder.folderIcon);
            }
            if ((folder.folderIcon != null) && (folder.folderIcon instanceof DropTarget)) {
                folder.dragController.removeDropTarget((DropTarget) folder.folderIcon);
            }
            folder.launcher.removeFolder(folder.folderInfo);
        }
    }
}
