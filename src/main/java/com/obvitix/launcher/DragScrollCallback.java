package com.obvitix.launcher;

/**
 * An item dragged in from outside has rested over the open folder: the folder turns to its last
 * page, where the item goes in.
 */
class DragScrollCallback implements OnAlarmListener {
    final FolderLayout layout;

    DragScrollCallback(FolderLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAlarm(Alarm alarm) {
        // Does nothing with no pages or when already on the last page, so a repeated alarm never
        // scrolls again.
        if (layout.getChildCount() > 0 && layout.getCurrentPage() != layout.getChildCount() - 1) {
            layout.scrollToLastPage();
        }
    }
}
