package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener to move a view sent to the rest seat there once its animation ends.
 */
class RemoveDraggedViewListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final View view;

	RemoveDraggedViewListener(FloatingLayer floatingLayer, View draggedView) {
		layer = floatingLayer;
		view = draggedView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The view is detached from whatever parent holds it, and also from the floating cell
		// layout; it waits on the rest seat.
		layer.removeFromParent(view);
		layer.floatingCellLayout.removeView(view);
		layer.createIconProxy(view);
	}
}
