package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Finishes placing a pending shortcut icon. Cancel and end do the same cleanup, so a cancelled
 * animation still leaves the layer consistent.
 */
class FloatingLayerIconListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final ShortcutIcon icon;

	FloatingLayerIconListener(FloatingLayer flayer, ShortcutIcon pendingIcon) {
		layer = flayer;
		icon = pendingIcon;
	}

	private void finishAnimation() {
		layer.selectedViews.clear();
		// The shortcut leaves the workspace before the container's state is refreshed.
		layer.workspace.removeShortcut(icon);
		FloatingLayer.access$2400(layer, layer.container,
				layer.container.getChildCount() > 0);
		icon.setChecked(true);
		layer.cellLayout.removeView(icon);
		FloatingLayer.access$700(layer, icon);
		if (layer.container.isExpanded)
			FloatingLayer.access$3000(layer, true);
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
