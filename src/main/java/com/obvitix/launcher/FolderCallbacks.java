package com.obvitix.launcher;

/**
 * Hooks for folder open, close, dismiss and drop events.
 */
interface FolderCallbacks {
    /**
     * The folder starts to open; nothing to do unless a callback needs it.
     */
    default void onFolderOpening(Folder folder) {
    }

    void onOpened(Folder folder);
    void onItemClick(CellTag tag);
    void onClosed(Folder folder);
    void onDismiss();
    void onCloseComplete();
    void onDropComplete();
}
