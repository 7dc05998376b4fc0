/*
 * Eases an animation by passing the input through DecelerateInterpolator with factor 0.85 and then
 * AccelerateDecelerateInterpolator. An input of 0 maps to 0 and 1 maps to 1.
 */
package com.obvitix.launcher;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class ZoomInterpolator085 implements Interpolator {
	final Launcher launcher;
	Interpolator accelerateInterpolator;
	Interpolator decelerateInterpolator;

	ZoomInterpolator085(Launcher launcher){
		this.launcher = launcher;
		accelerateInterpolator = new AccelerateDecelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator(0.85f);
	}

	@Override
	public float getInterpolation(float input) {
		// For input 0.5: 1 - 0.5^1.7 ≈ 0.692, then cos((0.692 + 1)π) / 2 + 0.5 ≈ 0.784.
		return accelerateInterpolator.getInterpolation(decelerateInterpolator.getInterpolation(input));
	}
}
