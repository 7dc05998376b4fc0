package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animation listener that resets the drop state once the animation ends
 */
class ClearDragStateListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	ClearDragStateListener(FloatingLayer floatingLayer) {
		layer = floatingLayer;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A null view with -1 cells is the drop reset call. Empty folders are closed only while
		// the layer is active.
		layer.animateDropToCell(null, -1, -1, 0, 0, null);
		if (layer.isActive) {
			layer.closeFolderIfEmpty();
		}
	}
}
