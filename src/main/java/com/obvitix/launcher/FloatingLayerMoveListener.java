package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Finishes moving a floating view into the screen. While it runs, animationFinished is false,
 * which makes clicks ignored.
 */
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
            FloatingLayer.access$1700(item);
        }
        FloatingLayer.access$2300(layer, layer.container);
        // The boolean is whether the container still has children after the move.
        FloatingLayer.access$2400(layer, layer.container, layer.container.getChildCount() > 0);
        layer.cellLayout.removeView(view);
        FloatingLayer.access$700(layer, view);
        view.setVisibility(View.VISIBLE);
        // An expanded container gets true only when a workspace is present.
        if ((layer.container.isExpanded) && (layer.workspace != null))
        {
            FloatingLayer.access$3000(layer, true);
        }
        else if ((layer.container.isExpanded) && (layer.workspace == null))
        {
            FloatingLayer.access$3000(layer, false);
        }
        layer.animationFinished = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layer.animationFinished = false;
        // item is used here without the null check that onAnimationEnd makes.
        item.prepare();
        layer.launcher.getDragLayer().clear();
    }
}
