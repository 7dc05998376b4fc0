package com.obvitix.launcher;

/**
 * An item dragged in from outside has rested over the open folder: the folder turns to its last
 * page, where the item goes in.
 */
class DragScrollCallback implements DataCallback {
    final FolderLayout layout;

    DragScrollCallback(FolderLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResult(Alarm alarm) {
        if (layout.getChildCount() > 0 && layout.getCurrentPage() != layout.getChildCount() - 1) {
            layout.scrollToLastPage();
        }
    }
}
