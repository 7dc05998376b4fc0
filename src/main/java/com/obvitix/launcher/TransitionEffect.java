package com.obvitix.launcher;

/**
 * How the workspace pages are transformed while they scroll (the desktop_transition_effect_values
 * are these names).
 */
public enum TransitionEffect {
    /**
     * Renaming a constant breaks the match with the setting value of that name.
     */
    Standard,
    Tablet,
    ZoomIn,
    ZoomOut,
    RotateUp,
    RotateDown,
    Spin,
    Flip,
    CubeIn,
    CubeOut,
    Stack,
    Accordion,
    CylinderIn,
    CylinderOut,
    CarouselLeft,
    CarouselRight
}
