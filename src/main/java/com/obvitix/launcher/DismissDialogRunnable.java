/*
 * Dismisses the launcher's current tip dialog and clears the reference. With no dialog it does
 * nothing.
 */
package com.obvitix.launcher;

class DismissDialogRunnable implements Runnable {
	final Launcher launcher;

	DismissDialogRunnable(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		if(launcher.tipDialog != null) {
			launcher.tipDialog.dismiss();
			launcher.tipDialog = null;
		}
	}
}
