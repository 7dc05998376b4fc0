package com.obvitix.launcher;

import java.util.ArrayList;

/**
 * Binds a list through the deferred path instead of bindItems.
 */
class BindItemsDeferredRunnable implements Runnable {
	final Launcher launcher;
	final ArrayList list;

	BindItemsDeferredRunnable(Launcher o, ArrayList l){
		launcher = o;
		list = l;
	}

	@Override
	public void run() {
		launcher.bindItemsDeferred((ArrayList)list);
	}
}
