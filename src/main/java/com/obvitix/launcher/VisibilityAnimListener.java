/*
 * Sets the launcher overlay to VISIBLE or GONE when an animation ends, as chosen by the visible
 * flag.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	final boolean visible;

	VisibilityAnimListener(final Launcher launcher, final boolean visible) {
		this.launcher = launcher;
		this.visible = visible;
	}

	/**
	 * Android calls onAnimationEnd after a cancel, so a cancelled run still applies the final
	 * visibility.
	 */
	public void onAnimationCancel(final Animator animator) {
	}

	public void onAnimationEnd(final Animator animator) {
		if (this.visible) {
			this.launcher.overlay.setVisibility(View.VISIBLE);
		} else {
			this.launcher.overlay.setVisibility(View.GONE);
		}
	}
}
