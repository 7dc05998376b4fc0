/*
 * When animate is set, holds back updates to the item's view for the length of a folder animation
 * and releases them at the end.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FolderAnimStateListener extends AnimatorListenerAdapter {
	final boolean animate;
	final ItemHolder item;
	final Launcher launcher;

	FolderAnimStateListener(Launcher o, boolean animate, ItemHolder gg) {
		this.launcher = o;
		this.animate = animate;
		this.item = gg;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The item's view must be a DelayedUpdateView, or this cast throws.
		if (this.animate) {
			((DelayedUpdateView)this.item.view).setUpdateDelay(true);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Releases the held updates first, then resets ExcludedAppFilter. Both happen only on the
		// animated path.
		if (this.animate) {
			((DelayedUpdateView)this.item.view).setUpdateDelay(false);
			ExcludedAppFilter.resetFilter();
		}
	}
}
