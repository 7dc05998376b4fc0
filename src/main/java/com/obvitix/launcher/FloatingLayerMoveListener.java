/*
 * Wraps an icon's move animation. At the start, the layer stops accepting drops, the drag view is
 * prepared and the drag layer is cleared. At the end, the drag view is removed, rest-seat
 * animations stop, and the icon leaves the floating cell layout for an icon proxy. The icon is
 * then shown and drops are accepted again.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FloatingLayerMoveListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final View view;
	final DragView item;

	FloatingLayerMoveListener(FloatingLayer layer, DragView item, View v) {
		this.layer = layer;
		this.item = item;
		view = v;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        if (item != null)
        {
            FloatingLayer.removeFromParent(item);
        }
        layer.cancelLayoutAnimations(layer.restSeatLayout);
        layer.setLayoutTransitionEnabled(layer.restSeatLayout, layer.restSeatLayout.getChildCount() > 0);
        layer.floatingCellLayout.removeView(view);
        layer.createIconProxy(view);
        view.setVisibility(View.VISIBLE);
        // With the folder open, a workspace present passes true to animateRestSeatItems, and a
        // missing workspace passes false.
        if ((layer.restSeatLayout.folderOpen) && (layer.workspace != null))
        {
            layer.animateRestSeatItems(true);
        }
        else if ((layer.restSeatLayout.folderOpen) && (layer.workspace == null))
        {
            layer.animateRestSeatItems(false);
        }
        layer.acceptsDrops = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layer.acceptsDrops = false;
        item.prepare();
        layer.launcher.getDragLayer().clear();
    }
}
