package com.obvitix.launcher;

/**
 * What the launcher shows: the workspace, its pages.
 */
enum ViewState {
    WORKSPACE
}
