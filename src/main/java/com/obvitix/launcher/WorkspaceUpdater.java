/*
 * Calls update on the launcher workspace when run, and does nothing if there is no workspace.
 */
package com.obvitix.launcher;

class WorkspaceUpdater implements Runnable {
	final Launcher launcher;
	
	WorkspaceUpdater(Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		if (this.launcher.workspace != null) {
			this.launcher.workspace.update();
		}
	}
}
