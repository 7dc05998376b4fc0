package com.obvitix.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvitix.launcher.TransitionEffect;

/**
 * The launcher's one preference store: the application's default shared preferences, which the
 * settings screens write too.
 */
public class LauncherPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The page transition effect chosen in edit mode (a desktop_transition_effect_values name);
     * Standard until one is chosen.
     */
    public static TransitionEffect getTransitionEffect(Context context) {
        return TransitionEffect.valueOf(getPreferences(context).getString("desktop_transition_effect",
                TransitionEffect.Standard.name()));
    }

    public static void setTransitionEffect(Context context, TransitionEffect effect) {
        getPreferences(context).edit().putString("desktop_transition_effect", effect.name()).apply();
    }
}
