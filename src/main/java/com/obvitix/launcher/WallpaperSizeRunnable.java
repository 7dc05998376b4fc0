/*
 * Suggests the workspace's wallpaper width and height to the wallpaper manager, but only when the
 * stored width exceeds the manager's current desired minimum width.
 */
package com.obvitix.launcher;

class WallpaperSizeRunnable
    implements Runnable
{
	WallpaperSizeRunnable(Workspace workspace1)
	{
		workspace = workspace1;
	}

	public void run()
	{
		if (workspace.wallpaperWidth > workspace.wallpaperManager.getDesiredMinimumWidth())
			workspace.wallpaperManager.suggestDesiredDimensions(workspace.wallpaperWidth, workspace.wallpaperHeight);
	}

	final Workspace workspace;
}
