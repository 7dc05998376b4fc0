/*
 * At the end of a drop animation, drops the layer's pending drag item, but only while its view is
 * still attached to a parent. Either way, it clears the pending item and the reorder animator. It
 * then clears the disappearing children of the layer and of the floating cell layout's shortcut
 * container.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Cleans up the pending drag item and the disappearing children once the
 * drop animation ends.
 */
class ClearAnimationListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	ClearAnimationListener(FloatingLayer floatingLayer) {
		layer = floatingLayer;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (layer.pendingDragItem!=null) {
			layer.reorderAnimator = null;
			View draggedView = layer.pendingDragItem.view;
			if (draggedView!=null && draggedView.getParent()!=null) {
				layer.dropItemAt(layer.pendingDragItem);
			}
			layer.pendingDragItem = null;
		}
		layer.clearDisappearingChildren();
		layer.floatingCellLayout.getShortcutsAndWidgets().clearDisappearingChildren();
	}
}
