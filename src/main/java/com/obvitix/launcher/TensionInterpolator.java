/*
 * Eases with overshoot: for tension s it returns (t − 1)²((s + 1)(t − 1) + s) + 1, which rises
 * above 1 before settling when s > 0; tension 0 gives a plain cubic ease-out.
 */
package com.obvitix.launcher;

import android.view.animation.Interpolator;

public class TensionInterpolator implements Interpolator {

	private float tension;
	
	public TensionInterpolator() {
		this.tension = 1.3F;
	}

	public void clearTension() {
		tension = 0F;
	}

	public void setTensionForPages(int pages) {
		tension = (pages > 0) ? (1.3F / pages) : 1.3F;
	}

	@Override
	public float getInterpolation(float t) {
		t -= 1.0F;
		return (t * t * ((tension + 1.0F) * t + tension)) + 1.0F;
	}
}
