package com.obvitix.launcher;

import android.view.View;

import java.util.Comparator;

/**
 * Orders the items of a page by their cells in reading order: row first, then column.
 */
class CellOrderComparator implements Comparator<View> {

    @Override
    public int compare(View left, View right) {
        CellLayoutParams l = (CellLayoutParams) left.getLayoutParams();
        CellLayoutParams r = (CellLayoutParams) right.getLayoutParams();
        return l.cellY != r.cellY ? Integer.compare(l.cellY, r.cellY) : Integer.compare(l.cellX, r.cellX);
    }
}
