package com.obvitix.launcher;

import android.view.View;

/**
 * A picked-up item: its view and the cell, span, screen and container it came from.
 */
public class CellTag {
    View view;
    /**
     * Cell and screen stay at -1 until the item's place is set.
     */
    int cellX = -1;
    int cellY = -1;
    int spanX = 1;
    int spanY = 1;
    int screen = -1;
    long container = -100;
}
