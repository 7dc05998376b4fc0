/*
 * Drives each frame of a folder close. The animated value n sets the folder's scale, open
 * progress, title scale and background alpha, and the wallpaper background's alpha.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class FolderCloseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final Launcher launcher;
	final Folder folder;
	final WallpaperBackground folderAnimator;

	FolderCloseUpdateListener(final Launcher launcher,final Folder folder,final WallpaperBackground folderAnimator) {
		this.launcher = launcher;
		this.folder = folder;
		this.folderAnimator = folderAnimator;
	}

	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		// The animated value must be a Float.
		final float n = (float) valueAnimator.getAnimatedValue();
		this.folder.applyScale(n, launcher.zoomFactor);
		if (launcher.isCustomizing() || launcher.isAllAppsVisible()) {
			// While customizing or showing all apps, open progress uses zoomFactor / 0.8: 0.8
			// becomes 1.0 here, while applyScale above still gets 0.8.
			this.folder.applyOpenProgress(n, launcher.zoomFactor / 0.8f);
		} else {
			this.folder.applyOpenProgress(n, launcher.zoomFactor);
		}
		this.folder.setFolderTitleScale(n);
		this.folder.setFolderBgAlpha(n);
		// The second argument is true only while all apps is hidden.
		this.folderAnimator.setAlpha(n, !launcher.isAllAppsVisible());
	}
}
