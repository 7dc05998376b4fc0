/*
 * Writes a string set to shared preferences on its own thread, holding the set's lock while
 * building and committing the edit; an empty set also stores -1 as the new-apps page.
 */
package com.obvitix.launcher;

import android.content.SharedPreferences;

import java.util.Set;

final class NewAppsSaveThread extends Thread {
    final Set<String> newApps;
    final SharedPreferences prefs;

    NewAppsSaveThread(String threadName, Set<String> apps, SharedPreferences preferences) {
        super(threadName);
        this.newApps = apps;
        this.prefs = preferences;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor;
        // Code that changes the set under the same lock waits until the commit finishes.
        synchronized (newApps) {
            editor = prefs.edit();
            editor.putStringSet("apps.new.list", newApps);
            if (newApps.isEmpty())
                editor.putInt("apps.new.page", -1);
            editor.commit();
        }
    }
}
