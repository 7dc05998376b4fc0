package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Finishes placing a pending shortcut icon. Cancel and end do the same cleanup, so a cancelled
 * animation still leaves the layer consistent; it runs once, as the animator sends an end after a
 * cancel too.
 */
class FloatingLayerIconListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final ShortcutIcon icon;
	private boolean finished;

	FloatingLayerIconListener(FloatingLayer flayer, ShortcutIcon pendingIcon) {
		layer = flayer;
		icon = pendingIcon;
	}

	private void finishAnimation() {
		if (finished) {
			return;
		}
		finished = true;
		layer.folderItems.clear();
		// The shortcut leaves the workspace before the container's state is refreshed.
		layer.workspace.removeShortcut(icon);
		layer.setLayoutTransitionEnabled(layer.restSeatLayout,
				layer.restSeatLayout.getChildCount() > 0);
		icon.setChecked(true);
		layer.floatingCellLayout.removeView(icon);
		layer.createIconProxy(icon);
		if (layer.restSeatLayout.folderOpen)
			layer.animateRestSeatItems(true);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		finishAnimation();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		finishAnimation();
	}
}
