/*
 * Wraps an activity's ActivityInfo as a shortcut item that describes itself by the activity's
 * package name.
 */
package com.obvitix.launcher;

import android.content.pm.ActivityInfo;

public class ActivityShortcut extends ShortcutItem {
	ActivityInfo activityInfo;

	public ActivityShortcut(ActivityInfo info) {
		activityInfo = info;
	}

	@Override
	public String toString() {
		return "Shortcut: " + activityInfo.packageName;
	}
}
