/*
 * Orders views by their cell position, row first and then column; each view's layout params must
 * be CellLayoutParams.
 */
package com.obvitix.launcher;

import android.view.View;

import java.util.Comparator;

final class ViewPositionComparator implements Comparator<View> {
    final int columns;

    ViewPositionComparator(int columns) {
        this.columns = columns;
    }

    @Override
    public int compare(View v1, View v2) {
        CellLayoutParams layout1 = (CellLayoutParams) v1.getLayoutParams();
        CellLayoutParams layout2 = (CellLayoutParams) v2.getLayoutParams();
        // E.g. with 4 columns, cell (x=1, y=2) gives 9 and sorts before (x=0, y=3) at 12.
        return (layout1.cellY * columns + layout1.cellX) - (layout2.cellY * columns + layout2.cellX);
    }
}
