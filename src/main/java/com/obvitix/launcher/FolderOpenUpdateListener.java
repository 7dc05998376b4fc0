/*
 * On each frame of a folder open, applies the animated value to the folder's scale, open progress,
 * title scale and background alpha, and to the wallpaper background's alpha.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class FolderOpenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final Launcher launcher;
	final Folder folder;
	final WallpaperBackground folderAnimator;

	FolderOpenUpdateListener(final Launcher launcher,final Folder folder,final WallpaperBackground folderAnimator) {
		this.launcher = launcher;
		this.folder = folder;
		this.folderAnimator = folderAnimator;
	}

	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		// The animated value must be a Float.
		final float n = (float) valueAnimator.getAnimatedValue();
		this.folder.applyScale(n, launcher.zoomFactor);
		if (launcher.isCustomizing() || launcher.isAllAppsVisible()) {
			// zoomFactor is divided by 0.8 only for open progress: 0.72 becomes 0.9, while
			// applyScale above keeps 0.72.
			this.folder.applyOpenProgress(n, launcher.zoomFactor / 0.8f);
		} else {
			this.folder.applyOpenProgress(n, launcher.zoomFactor);
		}
		this.folder.setFolderTitleScale(n);
		this.folder.setFolderBgAlpha(n);
		// The second argument is false while all apps is visible.
		this.folderAnimator.setAlpha(n, !launcher.isAllAppsVisible());
	}
}
