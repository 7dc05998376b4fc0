/*
 * Scrolls the workspace to a given page, passing 900 as scrollToPage's second argument. The
 * workspace must not be null when it runs.
 */
package com.obvitix.launcher;

class ScrollToPageNextRunnable implements Runnable {
	final Launcher launcher;
	final int page;

	ScrollToPageNextRunnable(final Launcher launcher, final int page) {
		this.launcher = launcher;
		this.page = page;
	}

	public void run() {
		this.launcher.workspace.scrollToPage(this.page, 900);
	}
}
