package com.obvitix.launcher;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Returns the launcher to the workspace state and hides the soft keyboard.
 * 
 *
 */
class WorkspaceResetRunnable implements Runnable {

	final Launcher launcher;
	final boolean animated;
	final Folder folder;
	
	WorkspaceResetRunnable(Launcher launcher, boolean animated, Folder folder) {
		this.launcher = launcher;
		this.animated = animated;
		this.folder = folder;
	}
	
	@Override
	public void run() {
		// Does nothing if the workspace is gone.
		if (launcher.workspace != null) {
			launcher.workspace.resetTransientState();

			// already on the workspace with no folder open: go to the default screen
			if (animated && launcher.currentState == ViewState.WORKSPACE &&
					!launcher.workspace.isBusy() && folder == null) {
				launcher.workspace.showDefaultScreen(true);
			}

			// Open views close before the workspace is shown.
			launcher.closeOpenViews();

			if (animated) {
				launcher.showWorkspace(true);
			} else {
				// Without animation, only the target state is recorded; no transition runs here.
				launcher.targetState = ViewState.WORKSPACE;
			}

			// hide IME keyboard, if shown
			View decorView = launcher.getWindow().peekDecorView();
			// With no decor view or no window token, there is no window to hide the keyboard from.
			if (decorView != null && decorView.getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
			}
		}
	}
}
