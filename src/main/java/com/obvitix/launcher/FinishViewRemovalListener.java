/*
 * When the removal animation ends, resets the animated view's state and then asks the floating
 * layer to close its folder if it is now empty.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FinishViewRemovalListener extends AnimatorListenerAdapter {
	final FloatingLayer layer;
	final View view;

	FinishViewRemovalListener(FloatingLayer floatingLayer, View icon) {
		layer = floatingLayer;
		view = icon;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		FloatingLayer.resetViewState(view);
		layer.closeFolderIfEmpty();
	}
}
