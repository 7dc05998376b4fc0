/*
 * Calls Launcher.updateAll, with no arguments, whenever it is run.
 */
package com.obvitix.launcher;

class UpdateAllRunnable implements Runnable {
	final Launcher launcher;

	UpdateAllRunnable(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		launcher.updateAll();
	}
}
