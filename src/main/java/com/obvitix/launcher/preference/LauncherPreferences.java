package com.obvitix.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's one preference store: the application's default shared preferences, which the
 * settings screens write too.
 */
public class LauncherPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
