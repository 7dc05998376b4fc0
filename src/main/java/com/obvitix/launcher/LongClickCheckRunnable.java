package com.obvitix.launcher;

import android.view.View;

/**
 * Checks whether the touched cell holds an item and triggers its long click.
 */
class LongClickCheckRunnable implements Runnable {
	final FloatingLayer layer;

	LongClickCheckRunnable(FloatingLayer floatingLayer) {
		layer = floatingLayer;
	}

	@Override
	public void run() {
		if (!layer.dragController.isDragging() && layer.workspace.isWorkspaceIdle()) {
			CellLayout clayout = layer.floatingCellLayout;
			// touchCell is reused as the output array. A negative coordinate means no cell matched
			// the touch-down point.
			layer.touchCell = layer.findNearestFreeCell((int) layer.touchDownX, (int) layer.touchDownY, 1, 1, clayout, layer.touchCell);
			// check whether this cell has item and ready for long click!
			if (layer.touchCell[0] >= 0 && layer.touchCell[1] >= 0) {
				if (!layer.isScrolling) {
					// don't trigger long click if user is scrolling through the icons
					View cellView = clayout.getChildAtCell(layer.touchCell[0], layer.touchCell[1]);
					if (cellView!=null && FloatingLayer.isShortcutOrFolder(cellView)) {
						// This is skipped while a layer or scale animation runs, so a long click
						// never starts mid-animation.
						if (!layer.isAnimating() && !layer.isScaleAnimating()) {
							cellView.performLongClick();
						}
					}
				}
			}
		}
	}
}
