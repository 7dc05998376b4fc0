/*
 * Maps animation progress through DecelerateInterpolator with factor 0.95, then through
 * AccelerateDecelerateInterpolator. The endpoints stay fixed at 0 and 1.
 */
package com.obvitix.launcher;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class ZoomInterpolator095 implements Interpolator{
	final Launcher launcher;
	Interpolator accelerateInterpolator;
	Interpolator decelerateInterpolator;

	ZoomInterpolator095(Launcher launcher){
		this.launcher = launcher;
		accelerateInterpolator = new AccelerateDecelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator(0.95f);
	}

	@Override
	public float getInterpolation(float input) {
		// Input 0.5 gives 1 - 0.5^1.9 ≈ 0.732 after the first step, then cos((0.732 + 1)π) / 2 +
		// 0.5 ≈ 0.833.
		return accelerateInterpolator.getInterpolation(decelerateInterpolator.getInterpolation(input));
	}
}
