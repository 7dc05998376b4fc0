/*
 * Fades the launcher search bar on each frame by blending from a start alpha toward 1 when showing
 * or 0 when hiding.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final Launcher launcher;
	final boolean show;
	final float startAlpha;

	AlphaUpdateListener(final Launcher launcher, final boolean show,final float startAlpha) {
		this.launcher = launcher;
		this.show = show;
		this.startAlpha = startAlpha;
	}

	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float floatValue = (float) valueAnimator.getAnimatedValue();
		// Linear blend of target and start. Hiding from 0.8 at value 0.25 gives 0.25 * 0 + 0.75 *
		// 0.8 = 0.6, and value 1 reaches the target. The animated value must be a Float.
		this.launcher.searchBar.setAlpha((floatValue * (this.show ? 1.0f : 0.0f) + (1.0f - floatValue) * this.startAlpha));
	}
}
