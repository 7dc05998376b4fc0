package com.obvitix.launcher;

import android.view.View;

import com.obvitix.home.R;

class FolderAddItemRunnable implements Runnable {
    final Folder folder;

    FolderAddItemRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        CellLayout cl = folder.launcher.getCellLayout(folder.folderInfo.container,
                folder.folderInfo.screen);
        Object cellInfo = null;

        int count = folder.folderInfo.countItems();

        // With exactly one item left, that item is turned into a standalone workspace view at the
        // folder's own cell, and its row moves there. It is the one item countItems counts, not
        // a hidden or nonzero-status one stored before it.
        if (count == 1) {
            ShortcutInfo sinfo = null;
            for (ShortcutInfo item : folder.folderInfo.items) {
                if (sinfo == null && item.status == 0 && !item.isHidden()) {
                    sinfo = item;
                }
            }
            View item = folder.launcher.createItemView(R.layout.application, cl, sinfo);
            cellInfo = item;
            ModelUtils.moveItemInDatabase(folder.launcher, sinfo, folder.folderInfo.container,
                    folder.folderInfo.screen, folder.folderInfo.cellX, folder.folderInfo.cellY, false);
        }

        // Zero or one counted items means the folder itself is dissolved; items with a nonzero
        // status are deleted from the database as well.
        if (count <= 1) {
            // Remove all the other child items
            for (ShortcutInfo item : folder.folderInfo.items) {
                if (item.status != 0) {
                    ModelUtils.deleteItemFromDatabase(folder.launcher, item);
                }
            }
            ModelUtils.deleteItemFromDatabase(folder.launcher, folder.folderInfo);

            // This runs before the null check on folderIcon below, so a null icon reaches
            // removeView.
            cl.removeView(folder.folderIcon);
            if ((folder.folderIcon != null) && (folder.folderIcon instanceof DropTarget)) {
                folder.dragController.removeDropTarget((DropTarget) folder.folderIcon);
            }
            folder.launcher.removeFolder(folder.folderInfo);
        }

        // The lone item is added only after the folder icon has been removed, so it takes over the
        // freed cell and span.
        if (cellInfo != null) {
            Workspace workspace = folder.launcher.getWorkspace();
            workspace.addInScreen((View) cellInfo, folder.folderInfo.container, folder.folderInfo.screen,
                    folder.folderInfo.cellX, folder.folderInfo.cellY, folder.folderInfo.spanX,
                    folder.folderInfo.spanY);
        }
    }
}
