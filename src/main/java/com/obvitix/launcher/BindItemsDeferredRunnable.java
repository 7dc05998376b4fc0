/*
 * Wraps a call to Launcher.bindItemsDeferred with a captured list, so it can be posted and run
 * later.
 */
package com.obvitix.launcher;

import java.util.ArrayList;

class BindItemsDeferredRunnable implements Runnable {
	final Launcher launcher;
	final ArrayList list;

	BindItemsDeferredRunnable(Launcher launcher, ArrayList list){
		this.launcher = launcher;
		this.list = list;
	}

	@Override
	public void run() {
		launcher.bindItemsDeferred(list);
	}
}
