package com.obvitix.launcher;

/**
 * Runnable that sets its owner shown.
 * 
 * 
 */
class DeferredRunnable implements Runnable {

	final PopupController owner;
	
	DeferredRunnable(final PopupController owner) {
		this.owner = owner;
	}
	
    @Override
    public void run() {
    	// Posting this defers showing the popup until after work queued ahead of it.
    	owner.setShown(true);
    }
}
