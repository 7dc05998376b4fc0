/*
 * Runnable that calls workspace.scrollToPage for its page with 900 as the second argument. The
 * workspace is not null-checked.
 */
package com.obvitix.launcher;

class ScrollToPageRunnable implements Runnable {
	final Launcher launcher;
	final int page;

	ScrollToPageRunnable(final Launcher launcher, final int page) {
		this.launcher = launcher;
		this.page = page;
	}

	public void run() {
		this.launcher.workspace.scrollToPage(this.page, 900);
	}
}
