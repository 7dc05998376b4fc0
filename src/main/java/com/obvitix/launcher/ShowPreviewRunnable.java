/*
 * Refreshes the workspace pages when run, skipping the call if the workspace is null.
 */
package com.obvitix.launcher;

class ShowPreviewRunnable implements Runnable {
	final Launcher launcher;

	ShowPreviewRunnable(final Launcher launcher) {
		this.launcher = launcher;
	}

	public void run() {
		if (this.launcher.workspace != null) {
			this.launcher.workspace.refreshPages();
		}
	}
}
