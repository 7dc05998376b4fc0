/*
 * Composes two easing curves: DecelerateInterpolator with factor 1.05 first, then
 * AccelerateDecelerateInterpolator on its result. An input of 0 maps to 0 and 1 maps to 1.
 */
package com.obvitix.launcher;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class ZoomInterpolator105 implements Interpolator{
	final Launcher launcher;
	Interpolator accelerateInterpolator;
	Interpolator decelerateInterpolator;

	ZoomInterpolator105(Launcher launcher){
		this.launcher = launcher;
		accelerateInterpolator = new AccelerateDecelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator(1.05f);
	}

	@Override
	public float getInterpolation(float input) {
		// For example, 0.5 becomes 1 - 0.5^2.1 ≈ 0.767 and then cos((0.767 + 1)π) / 2 + 0.5 ≈
		// 0.872.
		return accelerateInterpolator.getInterpolation(decelerateInterpolator.getInterpolation(input));
	}
}
