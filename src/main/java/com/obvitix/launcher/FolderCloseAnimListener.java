/*
 * Brackets a folder close animation. Start prepares the folder, puts every cell child on a
 * hardware layer and lets the cell layout and its parent draw past their bounds. End closes the
 * folder, undoes both changes and sets the background visibility and workspace interactivity from
 * the launcher state.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FolderCloseAnimListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	final Folder folder;
	final CellLayout cellLayout;
	final WallpaperBackground folderAnimator;
	/**
	 * Set on the first teardown and never reset, so each instance serves exactly one animation
	 * run.
	 */
	private boolean ended;

	FolderCloseAnimListener(final Launcher launcher,final Folder folder,final CellLayout cellLayout,final WallpaperBackground folderAnimator) {
		this.launcher = launcher;
		this.folder = folder;
		this.cellLayout = cellLayout;
		this.folderAnimator = folderAnimator;
	}

	/**
	 * A cancel runs the end teardown, so layers and clipping are always restored. The end that the
	 * animator sends after a cancel finds it done.
	 */
	public void onAnimationCancel(final Animator animator) {
		this.onAnimationEnd(animator);
	}

	public void onAnimationEnd(final Animator animator) {
		// Keeps closeFolder and the restore steps to a single run per instance.
		if (ended) {
			return;
		}
		ended = true;
		this.folder.closeFolder();
		// Drops the hardware layers set in onAnimationStart.
		for (int childCount = this.cellLayout.getShortcutsAndWidgets().getChildCount(), i = 0; i < childCount; ++i) {
			this.cellLayout.getShortcutsAndWidgets().getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, Launcher.layerPaint);
		}
		this.cellLayout.setClipChildren(true);
		((ViewGroup) this.cellLayout.getParent()).setClipChildren(true);
		// The folder background stays visible only while all apps is showing.
		this.folderAnimator.setVisible(launcher.isAllAppsVisible());
		// The workspace becomes interactive only when customizing or all apps is visible.
		launcher.workspace.setInteractive(launcher.isCustomizing() || launcher.isAllAppsVisible());
	}

	public void onAnimationStart(final Animator animator) {
		this.folder.prepareClose();
		for (int childCount = this.cellLayout.getShortcutsAndWidgets().getChildCount(), i = 0; i < childCount; ++i) {
			// Hardware layers let each child be redrawn from a cached texture while the folder
			// moves.
			this.cellLayout.getShortcutsAndWidgets().getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, Launcher.layerPaint);
		}
		// Clipping is turned off at both levels so content drawn outside the cell layout stays
		// visible during the animation.
		this.cellLayout.setClipChildren(false);
		((ViewGroup) this.cellLayout.getParent()).setClipChildren(false);
	}
}
