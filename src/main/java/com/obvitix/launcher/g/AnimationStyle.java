package com.obvitix.launcher.g;

/**
 * The animation style of a pull-to-move view: ROTATE and FLIP settle back with the same
 * decelerating slide.
 */
public enum AnimationStyle {
    /**
     * Neither value changes behaviour, because PullToMoveView ignores the style it is given.
     */
    ROTATE,
    FLIP
}
