package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animation listener that hide view before removing it from view hierarchy.
 */
class HideAndRemoveViewListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final View view;

	HideAndRemoveViewListener(FloatingLayer floatingLayer, View v) {
		layer = floatingLayer;
		view = v;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// This runs at animation start, not end, so the view is hidden and detached from the rest
		// seat before the animation plays.
		view.setVisibility(View.GONE);
		layer.restSeatLayout.removeView(view);
	}
}
