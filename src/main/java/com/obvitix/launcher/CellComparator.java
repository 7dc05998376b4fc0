/*
 * Orders views by grid cell in row-major order, reading cellX and cellY from each view's
 * CellLayoutParams.
 */
package com.obvitix.launcher;

import android.view.View;

import java.util.Comparator;

class CellComparator implements Comparator {
	final Launcher launcher;

	CellComparator(final Launcher launcher) {
		this.launcher = launcher;
	}

	public int compareCells(final View view, final View view2) {
		final CellLayoutParams cellLayoutParams = (CellLayoutParams) view.getLayoutParams();
		final CellLayoutParams cellLayoutParams2 = (CellLayoutParams) view2.getLayoutParams();
		final int columnCount = ModelUtils.getColumnCount();
		// Each cell's index is cellX + cellY * columnCount, and only the sign of the difference
		// matters. With 4 columns, (1,2) is 9 and (3,1) is 7, so the first view sorts after the
		// second.
		return cellLayoutParams.cellX + cellLayoutParams.cellY * columnCount - (cellLayoutParams2.cellX + cellLayoutParams2.cellY * columnCount);
	}

	@Override
	public int compare(final Object o, final Object o2) {
		return this.compareCells((View) o, (View) o2);
	}
}
