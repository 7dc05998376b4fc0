/*
 * Holds the parts of a folder open animation and starts them on a draw of the view tree it is
 * registered with. onDraw only posts a FolderOpenStartRunnable, which does the starting and
 * removes this listener. ViewTreeObserver throws if an OnDrawListener is removed during onDraw
 * dispatch.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

class FolderOpenDrawListener implements ViewTreeObserver.OnDrawListener {
	final Launcher launcher;
	final Folder	folder;
	final ValueAnimator alphaAnimator;
	final CellLayout layout;
	final AnimationSet animationSet;
	/**
	 * FolderOpenStartRunnable starts this on the cell layout, titleScaleAnimation on the hotseat,
	 * bgScaleAnimation on the search bar and hotseatScaleAnimation on the quick bar.
	 */
	final ScaleAnimation iconScaleAnimation;
	final ScaleAnimation titleScaleAnimation;
	final ScaleAnimation bgScaleAnimation;
	final ScaleAnimation hotseatScaleAnimation;

	FolderOpenDrawListener(final Launcher launcher,final Folder folder, final ValueAnimator alphaAnimator,
						   final CellLayout layout, final AnimationSet animationSet,
						   final ScaleAnimation iconScaleAnimation,final ScaleAnimation titleScaleAnimation,
						   final ScaleAnimation bgScaleAnimation,final ScaleAnimation hotseatScaleAnimation) {
		this.launcher = launcher;
		this.folder = folder;
		this.alphaAnimator = alphaAnimator;
		this.layout = layout;
		this.animationSet = animationSet;
		this.iconScaleAnimation = iconScaleAnimation;
		this.titleScaleAnimation = titleScaleAnimation;
		this.bgScaleAnimation = bgScaleAnimation;
		this.hotseatScaleAnimation = hotseatScaleAnimation;
	}

	public void onDraw() {
		// Passed twice: once as the holder of the animations and once as the listener to
		// unregister.
		launcher.rootView.post(new FolderOpenStartRunnable(this,this));
	}
}
