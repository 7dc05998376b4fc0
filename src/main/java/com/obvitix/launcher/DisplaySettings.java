package com.obvitix.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvitix.launcher.preference.LauncherPreferences;

/**
 * How the launcher draws: read from the launcher's preferences.
 */
class DisplaySettings {

    private final SharedPreferences preferences;

    DisplaySettings(Context context) {
        preferences = LauncherPreferences.getPreferences(context);
    }

    /**
     * An open folder draws a frame around its grid.
     */
    boolean isFolderBoundEnabled() {
        // Off while the key has never been stored.
        return preferences.getBoolean("folder_bound", false);
    }
}
