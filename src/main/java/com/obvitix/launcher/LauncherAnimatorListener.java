/*
 * Animator listener that holds the launcher but overrides no callbacks, so every animation event
 * does nothing.
 */
package com.obvitix.launcher;

import android.animation.AnimatorListenerAdapter;

class LauncherAnimatorListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	
	LauncherAnimatorListener(final Launcher launcher) {
		this.launcher = launcher;
	}
}
