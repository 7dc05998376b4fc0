package com.obvitix.launcher;

/**
 * Deletes an app widget id off the calling thread.
 */
class DeleteWidgetThread extends Thread {
	final Launcher launcher;
	final int widgetId;

	DeleteWidgetThread(final Launcher launcher,final String s,final int widgetId) {
		super(s);
		this.launcher = launcher;
		this.widgetId = widgetId;
	}

	public void run() {
		this.launcher.appWidgetHost.deleteAppWidgetId(widgetId);
	}
}
