package com.obvitix.launcher;

import android.view.ViewGroup;

/**
 * Where a child of a CellLayout sits: its cell and span, and its pixel position once measured.
 */
public class CellLayoutParams extends ViewGroup.MarginLayoutParams {
    public int cellX;
    public int cellY;
    // The cell the item takes for the moment, while others make room.
    public int tmpCellX;
    public int tmpCellY;
    // Whether the item sits at its cell, rather than at a free pixel position.
    public boolean isLockedToGrid = true;
    public int spanX;
    public int spanY;
    public int x;
    public int y;

    public CellLayoutParams(int cellX, int cellY, int spanX, int spanY) {
        super(MATCH_PARENT, MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
        // The temporary cell starts at the real one, so an item that never has to make room keeps
        // its place.
        tmpCellX = cellX;
        tmpCellY = cellY;
    }
}
