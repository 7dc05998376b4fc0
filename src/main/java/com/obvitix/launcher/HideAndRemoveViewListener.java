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
	public void onAnimationEnd(Animator animation) {
		// The view is hidden and detached from the rest seat once its animation has played.
		view.setVisibility(View.GONE);
		layer.restSeatLayout.removeView(view);
	}
}
