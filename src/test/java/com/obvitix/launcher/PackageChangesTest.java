package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitix.launcher.preference.LauncherPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Apps installed and removed while the launcher runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageChangesTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        StandInApps.waitForHomeScreen(launcher);
    }

    private ComponentName install(String packageName, String label, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.category = category;
        shadowOf(launcher.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.icon = android.R.drawable.ic_menu_edit;
        activity.applicationInfo.category = category;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(component, filter);
        broadcast(Intent.ACTION_PACKAGE_ADDED, packageName);
        return component;
    }

    private void broadcast(String action, String packageName) {
        launcher.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void uninstall(String packageName) throws Exception {
        shadowOf(launcher.getPackageManager()).removePackage(packageName);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, packageName);
        StandInApps.waitForHomeScreen(launcher);
    }

    /** The favorites rows starting the package, each as "container screen cellX cellY". */
    private List<String> rows(String packageName) {
        List<String> rows = new ArrayList<String>();
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI, null,
                "intent LIKE ?", new String[] {"%component=" + packageName + "/%"}, null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getLong(cursor.getColumnIndexOrThrow("container")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("screen")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("cellX")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("cellY")));
        }
        cursor.close();
        return rows;
    }

    /** The item views of every page and the hotseat. */
    private List<View> items() {
        List<View> views = new ArrayList<View>();
        List<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < launcher.workspace.getChildCount(); i++) {
            layouts.add((CellLayout) launcher.workspace.getChildAt(i));
        }
        layouts.add((CellLayout) launcher.hotseat);
        for (CellLayout layout : layouts) {
            ViewGroup children = layout.getShortcutsAndWidgets();
            for (int i = 0; i < children.getChildCount(); i++) {
                views.add(children.getChildAt(i));
            }
        }
        return views;
    }

    private List<View> itemsTitled(String title) {
        List<View> found = new ArrayList<View>();
        for (View view : items()) {
            if (title.contentEquals(((TextView) view).getText())) {
                found.add(view);
            }
        }
        return found;
    }

    @Test
    public void anAppInstalledWhileTheLauncherRunsGetsOneIconInAFreeCellAndOneRow() throws Exception {
        install("org.example.diary", "Diary", ApplicationInfo.CATEGORY_UNDEFINED);
        StandInApps.waitForHomeScreen(launcher);

        List<View> diary = itemsTitled("Diary");
        assertEquals(1, diary.size());
        ShortcutInfo info = (ShortcutInfo) diary.get(0).getTag();
        for (View view : items()) {
            ItemInfo other = (ItemInfo) view.getTag();
            assertFalse(view != diary.get(0) && other.container == -100 && other.screen == info.screen
                    && other.cellX == info.cellX && other.cellY == info.cellY);
        }
        List<String> expected = new ArrayList<String>();
        expected.add("-100 " + info.screen + " " + info.cellX + " " + info.cellY);
        assertEquals(expected, rows("org.example.diary"));
    }

    @Test
    public void removingANewAppTakesItOffTheNewAppsListAndLeavesTheOthers() throws Exception {
        install("org.example.diary", "Diary", ApplicationInfo.CATEGORY_UNDEFINED);
        install("org.example.atlas", "Atlas", ApplicationInfo.CATEGORY_UNDEFINED);
        StandInApps.waitForHomeScreen(launcher);

        uninstall("org.example.diary");

        assertTrue(rows("org.example.diary").isEmpty());
        assertEquals(1, rows("org.example.atlas").size());
        assertEquals(1, itemsTitled("Atlas").size());
        Set<String> newApps = LauncherPreferences.getPreferences(launcher).getStringSet("apps.new.list", null);
        assertEquals(1, newApps.size());
        assertTrue(newApps.iterator().next().contains("org.example.atlas"));
    }
}
