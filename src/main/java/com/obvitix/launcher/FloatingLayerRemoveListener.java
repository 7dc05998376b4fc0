/*
 * As soon as the animation starts, hides the view, removes it from the rest-seat layout and
 * discards that layout's disappearing children.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FloatingLayerRemoveListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final View view;

	FloatingLayerRemoveListener(FloatingLayer fLayer, View v) {
		layer = fLayer;
		view = v;
	}

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.GONE);
        layer.restSeatLayout.removeView(view);
        layer.restSeatLayout.clearDisappearingChildren();
    }
}
