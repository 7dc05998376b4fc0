/*
 * Passes a component and a position to workspace.updateComponent when run. If the workspace is
 * null at that moment, nothing happens.
 */
package com.obvitix.launcher;

import android.content.ComponentName;

class NotifyComponentRunnable implements Runnable {
	final Launcher launcher;
	final ComponentName component;
	final int position;

	NotifyComponentRunnable(final Launcher launcher,final ComponentName component, final int position) {
		this.launcher = launcher;
		this.component = component;
		this.position = position;
	}

	public void run() {
		if (this.launcher.workspace != null) {
			this.launcher.workspace.updateComponent(this.component, this.position);
		}
	}
}
