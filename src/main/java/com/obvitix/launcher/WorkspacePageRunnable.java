/*
 * Moves the launcher workspace to a fixed page when run, so that a page change can be posted for
 * later.
 */
package com.obvitix.launcher;

class WorkspacePageRunnable implements Runnable {
	final Launcher launcher;
	final int page;
	
	WorkspacePageRunnable(Launcher launcher, int page) {
		this.launcher = launcher;
		this.page = page;
	}
	
	@Override
	public void run() {
		launcher.workspace.setCurrentScreen(page);
	}
}
