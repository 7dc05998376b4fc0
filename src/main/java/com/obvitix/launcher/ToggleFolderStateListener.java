/*
 * Updates the rest seat's shadow and folder-open flags around an open or close animation. When
 * showing, the start scrolls the rest seat to 0 and hides the shadow, and the end marks the folder
 * open. When hiding, the end restores the shadow and marks the folder closed, then redraws. It
 * shows the rest seat folder again only if the layer has no open folder.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animation listener to show/hide rest seat layout
 */
class ToggleFolderStateListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final boolean show;

	ToggleFolderStateListener(FloatingLayer floatingLayer, boolean showRestSeat) {
		layer = floatingLayer;
		show = showRestSeat;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (show) {
			layer.restSeatLayout.showShadow = false;
			layer.restSeatLayout.folderOpen = true;
		} else {
			layer.restSeatLayout.showShadow = true;
			layer.restSeatLayout.folderOpen = false;
			if (layer.openFolder==null) {
				layer.setRestSeatFolderVisibility(true);
			}
			layer.restSeatLayout.invalidate();
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (show) {
			layer.restSeatScroll.smoothScrollTo(0, 0);
			layer.restSeatLayout.showShadow = false;
			layer.restSeatLayout.invalidate();
		}
	}
}
