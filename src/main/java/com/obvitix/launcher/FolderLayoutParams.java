package com.obvitix.launcher;

import android.widget.FrameLayout;

/**
 * Layout params of a view in the DragLayer; with customPosition set the view is placed at x, y
 * with the given width and height.
 */
public class FolderLayoutParams extends FrameLayout.LayoutParams {
    public int x;
    public int y;
    /**
     * Without customPosition the DragLayer leaves the frame's placement alone and ignores x and y.
     */
    public boolean customPosition;

    public FolderLayoutParams(int width, int height) {
        super(width, height);
    }
}
