/*
 * Frees one app widget id through the launcher's AppWidgetHost on its own named thread, off the
 * caller's thread.
 */
package com.obvitix.launcher;

class DeleteWidgetRetryThread extends Thread {
	final Launcher launcher;
	final int widgetId;

	DeleteWidgetRetryThread(final Launcher launcher,final String name,final int widgetId) {
		super(name);
		this.launcher = launcher;
		this.widgetId = widgetId;
	}

	public void run() {
		this.launcher.appWidgetHost.deleteAppWidgetId(widgetId);
	}
}
