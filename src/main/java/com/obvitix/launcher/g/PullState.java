package com.obvitix.launcher.g;

/**
 * The state of a pull-to-move view: at rest, being pulled, pulled past the trigger distance, or
 * refreshing after a release past it.
 */
public enum PullState {
    RESET,
    PULL_TO_REFRESH,
    /**
     * Set while the pull offset is at least a fifth of the view's size.
     */
    RELEASE_TO_REFRESH,
    REFRESHING
}
