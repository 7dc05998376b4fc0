package com.obvitix.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LauncherPreferences {

    /**
     * The launcher's one preference store: the application's default shared preferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
