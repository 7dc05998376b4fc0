/*
 * The panel states the edit layer moves between through setType.
 */
package com.obvitix.launcher.editmode;

public enum EditLayerType {
    FUNCTION,
    WALLPAPER_LOCAL,
    WALLPAPER_ONLINE,
    WIDGETS_GROUP,
    WIDGETS_LIST,
    ANIM_LIST
}
