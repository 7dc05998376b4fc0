/*
 * Finishes adding an app widget with the given id and host view. The span is read from
 * launcher.cellSpan when run, not at construction, and the last argument is null.
 */
package com.obvitix.launcher;

import android.appwidget.AppWidgetHostView;

class RebindWidgetRunnable implements Runnable {
	final Launcher launcher;
	final int widgetId;
	final AppWidgetHostView hostView;

	RebindWidgetRunnable(final Launcher launcher, final int widgetId,final AppWidgetHostView hostView) {
		this.launcher = launcher;
		this.widgetId = widgetId;
		this.hostView = hostView;
	}

	public void run() {
		Launcher.completeAddAppWidget(this.launcher, this.widgetId, this.launcher.cellSpan.spanX, this.launcher.cellSpan.spanY, this.hostView, null);
	}
}
