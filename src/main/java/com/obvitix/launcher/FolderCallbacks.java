package com.obvitix.launcher;

/**
 * Hooks for folder open, close, dismiss and drop events.
 */
interface FolderCallbacks {
    void onOpened(Folder folder);
    void onEventFired(CellTag tag);
    void onClosed(Folder folder);
    void onDismiss();
    void onCloseComplete();
    void onDropComplete();
}
