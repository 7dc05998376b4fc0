package com.obvitix.launcher;

import android.view.ViewTreeObserver;

class WorkspaceDrawListener implements ViewTreeObserver.OnDrawListener {

	final Launcher launcher;
	private boolean drawn;
	
	WorkspaceDrawListener(Launcher launcher) {
		this.launcher = launcher;
		this.drawn = false;
	}
	
	@Override
	public void onDraw() {
		// onDraw fires on every frame, so the flag makes this run once. Removal is posted because
		// an OnDrawListener can't be removed from inside onDraw.
		if (!this.drawn) {
			this.drawn = true;
			
			// on the first draw, schedule the delayed update 500 ms later
			launcher.workspace.postDelayed(this.launcher.delayedUpdate, 500);
			
			// queue up removal of one-pass listener
			launcher.workspace.post(new DrawListenerRemover(this, this));
		}
	}
}
