/*
 * Shapes animation progress with DecelerateInterpolator at factor 1.15, then feeds that into
 * AccelerateDecelerateInterpolator. Inputs 0 and 1 come out unchanged.
 */
package com.obvitix.launcher;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class ZoomInterpolator115 implements Interpolator{
	final Launcher launcher;
	Interpolator accelerateInterpolator;
	Interpolator decelerateInterpolator;

	ZoomInterpolator115(Launcher launcher){
		this.launcher = launcher;
		accelerateInterpolator = new AccelerateDecelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator(1.15f);
	}

	@Override
	public float getInterpolation(float input) {
		// At input 0.5 the first curve gives 1 - 0.5^2.3 ≈ 0.797, and the second gives cos((0.797
		// + 1)π) / 2 + 0.5 ≈ 0.902.
		return accelerateInterpolator.getInterpolation(decelerateInterpolator.getInterpolation(input));
	}
}
