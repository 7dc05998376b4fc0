/*
 * Calls Launcher.onHomePressed for every broadcast it receives. The intent is not checked, so the
 * filter it is registered with decides what triggers it.
 */
package com.obvitix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeReceiver extends BroadcastReceiver {
	final Launcher launcher;
	HomeReceiver(final Launcher launcher) {
		this.launcher = launcher;
	}
	@Override
	public void onReceive(final Context context, final Intent intent) {
		launcher.onHomePressed();
	}
}
