/*
 * When a reorder animation ends and a drag item is pending, it clears the reorder animator, drops
 * the item if its view still has a parent, and clears the pending item. It then discards
 * disappearing children from the layer and its floating cell layout. If the rest-seat folder is
 * open, it calls animateRestSeatItems with false.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FloatingLayerCleanupListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	FloatingLayerCleanupListener(FloatingLayer flayer) {
		layer = flayer;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layer.pendingDragItem != null) {
            layer.reorderAnimator = null;
            View view = layer.pendingDragItem.view;
            if (view != null && view.getParent() != null)
                layer.dropItemAt(layer.pendingDragItem);
            layer.pendingDragItem = null;
        }
        layer.clearDisappearingChildren();
        layer.floatingCellLayout.getShortcutsAndWidgets().clearDisappearingChildren();
        if (layer.restSeatLayout.folderOpen) {
            layer.animateRestSeatItems(false);
        }
    }
}
