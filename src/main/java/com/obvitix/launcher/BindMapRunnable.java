/*
 * Runnable that passes its captured map to Launcher.bindMap when it runs.
 */
package com.obvitix.launcher;

import java.util.HashMap;

class BindMapRunnable implements Runnable {
	final Launcher launcher;
	final HashMap map;

	BindMapRunnable(final Launcher launcher,final HashMap map) {
		this.launcher = launcher;
		this.map = map;
	}

	public void run() {
		this.launcher.bindMap(this.map);
	}
}
