/*
 * Turns launcher scrolling off through setScrollEnabled(false) when it runs.
 */
package com.obvitix.launcher;

class ScrollToRunnable implements Runnable {
	final Launcher launcher;

	ScrollToRunnable(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		launcher.setScrollEnabled(false);
	}}
