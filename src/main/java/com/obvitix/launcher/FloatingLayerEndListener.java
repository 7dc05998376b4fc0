/*
 * When its animation ends, clears the drag controller's current drag item, passing false.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatingLayerEndListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;

	FloatingLayerEndListener(FloatingLayer flayer) {
		layer = flayer;
	}

    @Override
    public void onAnimationEnd(Animator animation) {
        layer.dragController.setDragItem(null,false);
    }
}
