/*
 * On its own named thread, loads the model's items first and only then binds the pending item, so
 * the bind runs after loading completes.
 */
package com.obvitix.launcher;

class BindItemsThread extends Thread {
	final Launcher launcher;
	final PendingAddInfo pendingInfo;

	BindItemsThread(final Launcher launcher,final String name,final PendingAddInfo pendingInfo) {
		super(name);
		this.launcher = launcher;
		this.pendingInfo = pendingInfo;
	}

	@Override
	public void run() {
		this.launcher.model.loadItems();
		Launcher.bindPendingItem(this.launcher, this.pendingInfo);
	}
}
