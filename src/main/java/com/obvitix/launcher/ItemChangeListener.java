package com.obvitix.launcher;

/**
 * A panel over the workspace that holds items, with its left and right edges on the screen.
 */
interface ItemChangeListener {
    /**
     * Where the panel's left edge lies on the screen.
     */
    int getLeftSide();

    /**
     * Where the panel's right edge lies on the screen.
     */
    int getRightSide();
}
