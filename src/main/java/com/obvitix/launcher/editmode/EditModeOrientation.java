package com.obvitix.launcher.editmode;

/**
 * How edit mode comes in: VERTICAL rises from below the hotseat, HORIZONTAL slides in from the
 * side after a sideways pull on the hotseat.
 */
public enum EditModeOrientation {
    VERTICAL,
    HORIZONTAL
}
