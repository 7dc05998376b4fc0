package com.obvitix.launcher;

/**
 * A panel shown over the workspace that can take dropped items.
 */
interface OverlayPanel {
    /**
     * Whether an item may be dropped at the point.
     */
    boolean acceptsDrop(int x, int y, int request);
}
