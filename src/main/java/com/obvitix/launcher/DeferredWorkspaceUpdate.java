package com.obvitix.launcher;

/**
 * Notifies the callback, if any, with the item and then moves the workspace
 * to the given page.
 * 
 *
 */
class DeferredWorkspaceUpdate implements Runnable {

	final Launcher launcher;
	final ItemCallback callback;
	final ShortcutItem item;
	final int page;
	
	DeferredWorkspaceUpdate(Launcher launcher, ItemCallback callback, ShortcutItem item, int page) {
		this.launcher = launcher;
		this.callback = callback;
		this.item = item;
		this.page = page;
	}
	
	@Override
	public void run() {
		// The callback may be null, and the page still changes. The callback runs before the
		// switch.
		if (callback != null)
			callback.onItemReady(item);
		
		launcher.workspace.setCurrentScreen(page);		
	}
	
}
