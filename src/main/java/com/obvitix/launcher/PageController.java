/*
 * Contract for loading pages by cell index, checking whether they are loaded, and releasing them.
 */
package com.obvitix.launcher;

public interface PageController {
	void loadPage(int cellX);

	boolean isPageLoaded(int cellX);

	void release();
}
