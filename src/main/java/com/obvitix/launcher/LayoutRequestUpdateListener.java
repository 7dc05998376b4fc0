/*
 * Requests a new layout of a PopupController on each animation frame, so its layout follows the
 * changing values.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class LayoutRequestUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final PopupController layout;

	LayoutRequestUpdateListener(PopupController controller){
		layout = controller;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		layout.requestLayout();
	}

}
