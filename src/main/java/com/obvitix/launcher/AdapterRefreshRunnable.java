/*
 * Tells the launcher's apps adapter that its data set changed, so views bound to it redraw.
 */
package com.obvitix.launcher;

class AdapterRefreshRunnable implements Runnable {
	final Launcher launcher;
	
	AdapterRefreshRunnable(Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		this.launcher.appsAdapter.notifyDataSetChanged();
	}
}
