/*
 * When the hide animation ends, removes the floating layer from layout with GONE and re-enables
 * drops on the workspace. It then has the workspace handle a drop at its current position with a
 * null item. Workspace pages are refreshed only when the launcher reports the workspace is not
 * full.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animation listener to hide floating layer
 */
class HideLayerListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	HideLayerListener(FloatingLayer floatingLayer) {
		layer = floatingLayer;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		layer.setVisibility(View.GONE);
		layer.workspace.setIsDropEnabled(true);
		layer.workspace.handleDropAtCurrent(null, true);
		if (!layer.launcher.isWorkspaceFull()) {
			layer.refreshWorkspacePages();
		}
	}
}
