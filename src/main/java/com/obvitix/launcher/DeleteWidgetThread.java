/*
 * Releases one app widget id via the launcher's AppWidgetHost on a separate named thread.
 */
package com.obvitix.launcher;

class DeleteWidgetThread extends Thread {
	final Launcher launcher;
	final int widgetId;

	DeleteWidgetThread(final Launcher launcher,final String name,final int widgetId) {
		super(name);
		this.launcher = launcher;
		this.widgetId = widgetId;
	}

	public void run() {
		this.launcher.appWidgetHost.deleteAppWidgetId(widgetId);
	}
}
