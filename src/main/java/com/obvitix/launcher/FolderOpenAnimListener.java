/*
 * Brackets a folder open animation. Start prepares the folder, turns off clipping and sets the
 * wallpaper background to alpha 0, making it visible first outside all apps. End marks the folder
 * opened, restores clipping and drops the cell layout, search bar, hotseat and quick bar to near
 * or full transparency.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FolderOpenAnimListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	final Folder folder;
	final CellLayout cellLayout;
	final WallpaperBackground folderAnimator;
	/**
	 * Never reset, so one instance covers one run.
	 */
	private boolean ended;

	FolderOpenAnimListener(final Launcher launcher,final Folder folder,final CellLayout cellLayout,final WallpaperBackground folderAnimator) {
		this.launcher = launcher;
		this.folder = folder;
		this.cellLayout = cellLayout;
		this.folderAnimator = folderAnimator;
	}

	/**
	 * A cancel runs the same teardown as a normal end, so clipping and layers never stay in their
	 * animating state. The end that the animator sends after a cancel finds it done.
	 */
	public void onAnimationCancel(final Animator animator) {
		this.onAnimationEnd(animator);
	}

	public void onAnimationEnd(final Animator animator) {
		if (ended) {
			return;
		}
		ended = true;
		this.folder.onOpened();
		// Sets every child back to no layer. This listener never sets hardware layers itself, so
		// any layers set elsewhere are cleared here.
		for (int childCount = this.cellLayout.getShortcutsAndWidgets().getChildCount(), i = 0; i < childCount; ++i) {
			this.cellLayout.getShortcutsAndWidgets().getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, Launcher.layerPaint);
		}
		this.cellLayout.setClipChildren(true);
		((ViewGroup) this.cellLayout.getParent()).setClipChildren(true);
		// 1/255 is the smallest nonzero 8-bit alpha step, about 0.004, so the layout is
		// practically invisible without reaching zero.
		this.cellLayout.setAlpha(1f / 255f);
		launcher.searchBar.setAlpha(0.0f);
		launcher.hotseat.setAlpha(0.0f);
		launcher.quickBar.setAlpha(0.0f);
	}

	public void onAnimationStart(final Animator animator) {
		this.folder.prepareOpen();
		this.cellLayout.setClipChildren(false);
		((ViewGroup) this.cellLayout.getParent()).setClipChildren(false);
		// Over all apps, the background's visibility is left unchanged.
		if (!launcher.isAllAppsVisible()) {
			this.folderAnimator.setVisible(true);
		}
		// Starts at alpha 0 so the per-frame alpha updates build up from nothing.
		this.folderAnimator.setAlpha(0.0f, !launcher.isAllAppsVisible());
	}
}
