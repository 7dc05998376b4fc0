/*
 * Detaches a draw listener from the launcher workspace's view tree observer. WorkspaceDrawListener
 * posts this task so that removal happens after its draw callback returns, not inside it.
 */
package com.obvitix.launcher;

import android.view.ViewTreeObserver;

/**
 * Removes the given draw listener from the workspace's view tree observer.
 * 
 * 
 */
class DrawListenerRemover implements Runnable {

	final WorkspaceDrawListener owner;
	final ViewTreeObserver.OnDrawListener listener;

	DrawListenerRemover(WorkspaceDrawListener owner, ViewTreeObserver.OnDrawListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Skips removal when there is no workspace or no observer to remove from.
		if (owner.launcher.workspace != null && owner.launcher.workspace.getViewTreeObserver() != null) {
			owner.launcher.workspace.getViewTreeObserver().removeOnDrawListener(listener);
		}
	}
}
