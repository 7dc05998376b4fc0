/*
 * Static helpers read and write named keys in the default shared preferences, so any context sees
 * the same values. As an activity, clicks on three keys open SortAppDialog dialogs instead of
 * nested screens. Other preferences that name a fragment start it in a new instance of this
 * activity, and isValidFragment admits only AboutFragment there.
 */
package com.obvitix.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.obvitix.home.R;
import com.obvitix.launcher.TransitionEffect;
import com.obvitix.launcher.update.AboutFragment;

/**
 * The launcher's one preference store: the application's default shared preferences, which the
 * settings screens write too. As an activity it is the settings screen (R.xml.launcher_preferences),
 * and it hosts the About screen when started for AboutFragment.
 */
public class LauncherPreferences extends PreferenceActivity {

    private SortAppDialog sortAppDialog;

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The page transition effect chosen in edit mode (a desktop_transition_effect_values name);
     * Standard until one is chosen.
     */
    public static TransitionEffect getTransitionEffect(Context context) {
        // The default is used only when the key is absent. A stored string that names no
        // TransitionEffect constant makes valueOf throw IllegalArgumentException.
        return TransitionEffect.valueOf(getPreferences(context).getString("desktop_transition_effect",
                TransitionEffect.Standard.name()));
    }

    public static void setTransitionEffect(Context context, TransitionEffect effect) {
        // apply updates the in-memory copy at once and writes to disk later, so
        // getTransitionEffect sees the new value immediately.
        getPreferences(context).edit().putString("desktop_transition_effect", effect.name()).apply();
    }

    public static void setScreenCount(Context context, int count) {
        getPreferences(context).edit().putInt("screen_count", count).apply();
    }

    public static void saveSortProgress(Context context, int progress) {
        // Unlike the other setters, commit writes to disk on the caller's thread before returning.
        // showSortDialog reads this key back with a default of 10.
        getPreferences(context).edit().putInt("sort_progress", progress).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            addPreferencesFromResource(R.xml.launcher_preferences);
        }
        // Built for every instance, including one that only hosts a fragment, because it keeps
        // this activity as the context for its dialogs.
        sortAppDialog = new SortAppDialog(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if ("sort_apps".equals(key)) {
            sortAppDialog.showSortDialog();
        } else if ("app_category".equals(key)) {
            sortAppDialog.showAppList();
        } else if ("reset_launcher".equals(key)) {
            sortAppDialog.showResetDialog();
        } else if (preference.getFragment() != null) {
            // The started instance gets the fragment name as EXTRA_SHOW_FRAGMENT, so its onCreate
            // skips the preference tree.
            startWithFragment(preference.getFragment(), null, null, 0);
        } else {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        // Returning true marks the click as handled, so the framework does nothing more with it.
        return true;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return AboutFragment.class.getName().equals(fragmentName);
    }
}
