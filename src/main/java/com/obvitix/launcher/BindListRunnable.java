/*
 * Runnable that passes its captured list to Launcher.bindItems when it runs.
 */
package com.obvitix.launcher;

import java.util.ArrayList;

class BindListRunnable implements Runnable {
	final Launcher launcher;
	final ArrayList list;

	BindListRunnable(Launcher launcher,ArrayList list){
		this.launcher = launcher;
		this.list = list;
	}
	@Override
	public void run() {
		launcher.bindItems(list);
	}
}
