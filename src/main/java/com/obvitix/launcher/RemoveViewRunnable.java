/*
 * Defers Launcher.removeItemView for one item until the runnable is run.
 */
package com.obvitix.launcher;

class RemoveViewRunnable implements Runnable {
	final Launcher launcher;
	final ItemHolder item;

	RemoveViewRunnable(final Launcher launcher, final ItemHolder item) {
		this.launcher = launcher;
		this.item = item;
	}

	public void run() {
		this.launcher.removeItemView(this.item);
	}
}
