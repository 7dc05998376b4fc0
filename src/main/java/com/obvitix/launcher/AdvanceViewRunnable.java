/*
 * Advances one widget view through HostedWidgetViews when run. LauncherHandler posts one of these
 * for each advanceable widget, each with its own delay.
 */
package com.obvitix.launcher;

import android.view.View;

import com.obvitix.props.HostedWidgetViews;

class AdvanceViewRunnable implements Runnable {
	final LauncherHandler handler;
	final View view;
	
	AdvanceViewRunnable(final LauncherHandler handler, final View view) {
		this.handler = handler;
		this.view = view;
	}
	
	@Override
	public void run() {
		HostedWidgetViews.advance(view);
	}
}
