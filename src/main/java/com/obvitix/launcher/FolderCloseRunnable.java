/*
 * When run, highlights the folder's icon, but only if the launcher has a drag controller and no
 * drag is in progress.
 */
package com.obvitix.launcher;

class FolderCloseRunnable implements Runnable {
    final Folder folder;

    FolderCloseRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        DragController dl = folder.launcher.getDragController();
        if (dl != null && !dl.isDragging()) {
            folder.folderIcon.setHighlighted(true);
        }
    }
}
