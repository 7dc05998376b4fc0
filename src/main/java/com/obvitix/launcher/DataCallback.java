package com.obvitix.launcher;

/**
 * Delivers a result carried as an AutoScroller.
 */
interface DataCallback {
	void onResult(AutoScroller _stop);
}
