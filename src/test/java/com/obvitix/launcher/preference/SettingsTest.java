/*
 * Drives the settings screen as a user would reach it: the launcher's settings icon starts it, and
 * each test then acts on its entries and dialogs. Preferences are clicked through the list adapter
 * by key. Dialogs are taken from the latest shown one, and the views inside them are found by type
 * or id. The main looper is idled after each click so that posted dialogs appear.
 */
package com.obvitix.launcher.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.LauncherApplication;
import com.obvitix.launcher.StandInApps;
import com.obvitix.style.ViewIds;
import com.obvitix.style.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The settings screen (LauncherPreferences) and its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Activity settings;
    /**
     * The settings list; click and the entry test read preferences from its adapter.
     */
    private ListView list;

    /**
     * The settings open from their icon on the launcher's pages.
     */
    @Before
    public void openFromTheLauncher() throws Exception {
        Launcher launcher = StandInApps.start();
        StandInApps.findOnPages(launcher, "Launcher settings").performClick();
        // The icon only starts an activity, so the started intent is used to build the real
        // settings activity.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherPreferences.class.getName(), started.getComponent().getClassName());
        settings = Robolectric.buildActivity(LauncherPreferences.class, started).setup().get();
        list = (ListView) settings.findViewById(android.R.id.list);
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void theSettingsScreenShowsItsEntriesAndTheSortDialogStoresItsProgress() {
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
        }
        // Lists the entries in the order the adapter holds them.
        assertEquals(Arrays.asList("is_close_auto_update", "sort_apps", "app_category", "reset_launcher", "about"), keys);

        click("sort_apps");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) find(dialog.getWindow().getDecorView(), SeekBar.class)).setProgress(40);
        dialog.findViewById(ViewIds.button1).performClick();
        assertEquals(50, LauncherPreferences.getPreferences(settings).getInt("sort_progress", 0));
        // Confirming with button1 both stores the value and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetLauncherClearsThePreferencesAndTheDatabase() {
        // The query opens the content provider's database, so the file exists before the reset.
        settings.getContentResolver().query(CategoryStore.CONTENT_URI, null, null, null, null).close();
        assertTrue(settings.getDatabasePath("launcher.db").exists());
        SharedPreferences preferences = LauncherPreferences.getPreferences(settings);
        // A stored value makes the emptiness check below prove that the reset removed something.
        preferences.edit().putInt("latest_version_code", 100103).commit();

        click("reset_launcher");
        ShadowDialog.getLatestDialog().findViewById(ViewIds.button1).performClick();
        assertTrue(preferences.getAll().isEmpty());
        assertFalse(settings.getDatabasePath("launcher.db").exists());
        // The reset ends by killing its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anAppsCategoryIsSortedAgainAndKeptOut() throws Exception {
        ComponentName chess = new ComponentName("com.example.chess", "com.example.chess.ChessActivity");
        // Registers a launchable game activity labelled "Chess" so that it shows in the category
        // dialog.
        ActivityInfo activity = shadowOf(settings.getPackageManager()).addActivityIfNotPresent(chess);
        activity.nonLocalizedLabel = "Chess";
        activity.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(chess, launchable);
        CategoryStore store = ((LauncherApplication) settings.getApplication()).categoryStore;

        openCategoryDialog("Chess");
        assertEquals("No category", text(R.id.txt_app_category));
        // The retry fetches categories and sorts again, which records the fetch time and stores
        // "game" for the package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_category_retry).performClick();
        awaitProgressDialog();
        assertTrue(LauncherPreferences.getPreferences(settings).getLong("last_get_category_time", 0) > 0);
        assertEquals("game", store.getCategory("com.example.chess"));

        openCategoryDialog("Chess");
        assertEquals("game", text(R.id.txt_app_category));
        // The option button drops the stored category at once and then sorts again behind a
        // progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_category_option).performClick();
        assertFalse(store.hasCategory("com.example.chess"));
        awaitProgressDialog();
    }

    /** Waits for the sort's progress dialog, which its thread dismisses, so no dismissal outlives the test. */
    private static void awaitProgressDialog() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        long end = System.currentTimeMillis() + 20000;
        // The loop stops on dismissal or after 20 seconds, and the assertion that follows fails if
        // the dialog is still showing.
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    private void openCategoryDialog(String label) {
        click("app_category");
        // The app list is the first ListView found in the dialog's view tree.
        ListView apps = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            // Items are compared as character sequences, and every matching row is clicked, not
            // only the first.
            if (label.contentEquals((CharSequence) apps.getAdapter().getItem(i))) {
                apps.performItemClick(null, i, i);
            }
        }
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void click(String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // Each matching row is given a fresh view along with its real position and id, and
                // the looper is idled afterwards so the dialog it opens is shown.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first in child order and returns the first view of the type, the root
     * included, or null if none is found.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
