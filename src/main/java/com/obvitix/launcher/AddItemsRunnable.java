/*
 * Defers one call to Launcher.addItems with a list and an index range fixed at construction, so it
 * can be posted and run later.
 */
package com.obvitix.launcher;

import java.util.ArrayList;

class AddItemsRunnable implements Runnable {
	final Launcher launcher;
	/**
	 * The list is held by reference, not copied.
	 */
	final ArrayList items;
	final int startIndex;
	final int endIndex;

	AddItemsRunnable(final Launcher launcher,final ArrayList items,final int startIndex,final int endIndex) {
		this.launcher = launcher;
		this.items = items;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public void run() {
		this.launcher.addItems(this.items, this.startIndex, this.endIndex);
	}
}
