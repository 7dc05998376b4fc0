/*
 * When an animation ends, schedules launcher.hideRunnable on the workspace 500 ms later. If the
 * workspace is null, nothing is scheduled.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeEndRunnable extends AnimatorListenerAdapter {
	final Launcher launcher;

	FadeEndRunnable(final Launcher launcher) {
		this.launcher = launcher;
	}

	public void onAnimationEnd(final Animator animator) {
		if (this.launcher.workspace != null) {
			this.launcher.workspace.postDelayed(this.launcher.hideRunnable, 500L);
		}
	}
}
