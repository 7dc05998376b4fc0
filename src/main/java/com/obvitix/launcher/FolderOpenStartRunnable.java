/*
 * Starts a folder open from the parts held by FolderOpenDrawListener. It makes the folder opaque,
 * starts the alpha animator and view animations, then unregisters the draw listener so later draws
 * post no further starts.
 */
package com.obvitix.launcher;

import android.view.ViewTreeObserver;

class FolderOpenStartRunnable implements Runnable {
	final FolderOpenDrawListener owner;
	final ViewTreeObserver.OnDrawListener listener;

	FolderOpenStartRunnable(FolderOpenDrawListener owner,ViewTreeObserver.OnDrawListener listener){
		this.owner = owner;
		this.listener = listener;
	}

	public void run() {
		this.owner.folder.setAlpha(1.0f);
		this.owner.alphaAnimator.start();
		this.owner.layout.getShortcutsAndWidgets().startAnimation(this.owner.animationSet);
		this.owner.layout.startAnimation(this.owner.iconScaleAnimation);
		this.owner.launcher.hotseat.startAnimation(this.owner.titleScaleAnimation);
		// The listener must be the one registered on the drag layer's observer, or this removal
		// does not take it off.
		this.owner.launcher.dragLayer.getViewTreeObserver().removeOnDrawListener(this.listener);
		// In the plain home state the search bar animates; while customizing or showing all apps,
		// the quick bar animates instead.
		if (!owner.launcher.isCustomizing() && !owner.launcher.isAllAppsVisible()) {
			owner.launcher.searchBar.startAnimation(this.owner.bgScaleAnimation);
		} else {
			owner.launcher.quickBar.startAnimation(this.owner.hotseatScaleAnimation);
		}
	}
}
