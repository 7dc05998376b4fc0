/*
 * Writes the new-apps page number and the new-apps name set to shared preferences on a thread of
 * its own.
 */
package com.obvitix.launcher;

import android.content.SharedPreferences;

import java.util.Set;

final class NewAppsSaver extends Thread {
	final Set newAppsList;
	final int newAppsPage;
	final SharedPreferences preferences;
	
	NewAppsSaver(final String name, final Set set, final SharedPreferences preferences, final int newAppsPage) {
		super(name);
		this.newAppsList = set;
		this.preferences = preferences;
		this.newAppsPage = newAppsPage;
	}

	@Override
	public void run() {
		// The lock is held on the set during the write, so code that also synchronizes on the set
		// cannot change it while putStringSet reads it. commit writes on this thread, not the
		// caller's.
		synchronized(newAppsList) {
			preferences.edit()
				.putInt("apps.new.page", newAppsPage)
				.putStringSet("apps.new.list", newAppsList)
				.commit();
		}
	}
}
