/*
 * Runnable whose run does nothing. It only holds the launcher.
 */
package com.obvitix.launcher;

class NoOpRunnable implements Runnable {
	final Launcher launcher;

	NoOpRunnable(final Launcher launcher) {
		this.launcher = launcher;
	}

	public void run() {
	}
}
