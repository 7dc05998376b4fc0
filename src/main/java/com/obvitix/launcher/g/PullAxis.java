package com.obvitix.launcher.g;

/**
 * The axis along which a pull-to-move view is pulled.
 */
public enum PullAxis {
    /**
     * Decides whether offsets use scrollY and the height, or scrollX and the width.
     */
    VERTICAL,
    HORIZONTAL
}
