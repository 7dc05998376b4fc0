/*
 * Reloads all launcher data on every content change it is notified of, whether or not the change
 * is a self-change.
 */
package com.obvitix.launcher;

import android.database.ContentObserver;
import android.os.Handler;

class WorkspaceObserver extends ContentObserver {
	final Launcher launcher;

	public WorkspaceObserver(final Launcher launcher) {
		// new Handler() binds to the constructing thread's Looper, so onChange runs on that
		// thread. The thread must have a Looper, or construction throws.
		super(new Handler());
		this.launcher = launcher;
	}

	@Override
	public void onChange(boolean selfChange) {
		launcher.reloadLauncherData();
	}
}
