/*
 * Passes each key event on a view to LauncherKeys and returns its result as whether the event was
 * consumed.
 */
package com.obvitix.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Forwards key events to {@link LauncherKeys}.
 */
class LauncherKeyListener implements View.OnKeyListener {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return LauncherKeys.handleKeyEvent(v, keyCode, event);
	}
}
