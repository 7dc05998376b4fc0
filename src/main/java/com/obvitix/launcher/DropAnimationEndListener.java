package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * This class handles completion of the drop animation by placing the view
 * in its target cell of the floating cell layout.
 */
class DropAnimationEndListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final View view;
	final CellLayoutParams info;
	final int cellX, cellY;
	final boolean clearTarget, resetDrag;

	DropAnimationEndListener(FloatingLayer floatingLayer, View v, CellLayoutParams icon, int cellX, int cellY, boolean clearTarget, boolean resetDrag) {
		layer = floatingLayer;
		view = v;
		info = icon;
		this.cellX = cellX;
		this.cellY = cellY;
		this.clearTarget = clearTarget;
		this.resetDrag = resetDrag;
	}

	@Override
	public void onAnimationEnd(Animator animation) {

		// Position and translation are cleared so no offset left from the drop animation remains
		// once the view sits in its cell.
		view.setX(0);
		view.setY(0);
		view.setTranslationX(0);
		view.setTranslationY(0);
		FloatingLayer.resetViewState(view);

		// Both the committed and the temporary cell position point at the target cell.
		info.cellX = info.tmpCellX = cellX;
		info.cellY = info.tmpCellY = cellY;
		view.setOnClickListener(layer.launcher);

		layer.floatingCellLayout.addViewToCellLayout(view, 0, view.getId(), info, true);
		layer.cellCounts[cellX][cellY] = 0;

		if (clearTarget) {
			// move the item in target cell to workspace
			layer.moveIconToWorkspace(cellX, cellY);
			// No longer need disappearing child
			layer.restSeatLayout.clearDisappearingChildren();
		}

		// This is the same reset call that ClearDragStateListener makes.
		if (resetDrag) {
			layer.animateDropToCell(null, -1, -1, 0, 0, null);
		}

		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
