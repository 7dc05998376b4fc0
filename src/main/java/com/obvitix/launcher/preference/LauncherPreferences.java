package com.obvitix.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's own preference store.
 */
public class LauncherPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("launcher_preferences", Context.MODE_PRIVATE);
    }
}
