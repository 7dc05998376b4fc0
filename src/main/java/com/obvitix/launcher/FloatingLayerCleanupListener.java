package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * After the drop animation: drops the pending view, detaches a still-attached drag view, and
 * clears leftover disappearing children.
 */
class FloatingLayerCleanupListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	FloatingLayerCleanupListener(FloatingLayer flayer) {
		layer = flayer;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layer.dragInfo != null) {
            layer.pendingView = null;
            View view = layer.dragInfo.view;
            if (view != null && view.getParent() != null)
                layer.removeDragView(layer.dragInfo);
            layer.dragInfo = null;
        }
        layer.clearDisappearingChildren();
        layer.cellLayout.getShortcutsAndWidgets().clearDisappearingChildren();
        // An expanded container is updated with false here, unlike the move and icon listeners,
        // which pass true.
        if (layer.container.isExpanded) {
            FloatingLayer.access$3000(layer, false);
        }
    }
}
