/*
 * Sends package install, remove and change broadcasts to a running Launcher and checks both the
 * item views and the favorites rows. install() and uninstall() first change Robolectric's shadow
 * package manager and then send the matching broadcast, so the package manager is already up to
 * date when the launcher handles it. Tests wait for the home screen through StandInApps before
 * reading views. items() and itemsTitled() walk every CellLayout's shortcut container, and rows()
 * reads the favorites rows whose intent names the package. Other tests cover the folder tip
 * dialog, the stored new-apps list and the drag-to-delete uninstall dialog.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        launcher = StandInApps.start();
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
        // The label is the title that itemsTitled later matches.
        activity.nonLocalizedLabel = label;
        activity.icon = android.R.drawable.ic_menu_edit;
        activity.applicationInfo.category = category;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(component, filter);
        // The broadcast goes last, after the activity and its launcher filter exist, so the
        // launcher can find them when it handles the add.
        broadcast(Intent.ACTION_PACKAGE_ADDED, packageName);
        return component;
    }

    private void broadcast(String action, String packageName) {
        launcher.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
        // Idling runs the receiver on the main thread before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void uninstall(String packageName) throws Exception {
        shadowOf(launcher.getPackageManager()).removePackage(packageName);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, packageName);
        // Removal also waits for the home screen, so callers can read views right away.
        StandInApps.waitForHomeScreen(launcher);
    }

    /** The favorites rows starting the package, each as "container screen cellX cellY". */
    private List<String> rows(String packageName) {
        List<String> rows = new ArrayList<String>();
        // Matches intent URIs containing "component=" followed by the package and a slash, such as
        // "component=org.example.diary/", so only that package's activities match.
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
        // The hotseat is cast to CellLayout as well, so its items sit in the same kind of
        // container.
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
            // Every item view is cast to TextView; folder icons pass, since Tools is found this
            // way. The title must match exactly.
            if (title.contentEquals(((TextView) view).getText())) {
                found.add(view);
            }
        }
        return found;
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void anAppInstalledWhileTheLauncherRunsGetsOneIconInAFreeCellAndOneRow() throws Exception {
        install("org.example.diary", "Diary", ApplicationInfo.CATEGORY_UNDEFINED);
        StandInApps.waitForHomeScreen(launcher);

        List<View> diary = itemsTitled("Diary");
        assertEquals(1, diary.size());
        ShortcutInfo info = (ShortcutInfo) diary.get(0).getTag();
        // No other desktop item may share the new icon's screen and cell, which shows the cell was
        // free.
        for (View view : items()) {
            ItemInfo other = (ItemInfo) view.getTag();
            assertFalse(view != diary.get(0) && other.container == -100 && other.screen == info.screen
                    && other.cellX == info.cellX && other.cellY == info.cellY);
        }
        List<String> expected = new ArrayList<String>();
        // The row holds the page's screens id.
        long screenId = ((CellLayout) launcher.workspace.getChildAt(info.screen)).getScreenId();
        expected.add("-100 " + screenId + " " + info.cellX + " " + info.cellY);
        assertEquals(expected, rows("org.example.diary"));
    }

    @Test
    public void anAppWhoseCategoryFolderIsOnTheHomeScreenGoesIntoThatFolderWithATip() throws Exception {
        install("org.example.ledger", "Ledger", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        StandInApps.waitForHomeScreen(launcher);

        // The productivity app gets no icon of its own and becomes the fourth item of Tools, which
        // held three.
        assertTrue(itemsTitled("Ledger").isEmpty());
        FolderInfo tools = (FolderInfo) itemsTitled("Tools").get(0).getTag();
        assertEquals(4, tools.items.size());
        assertEquals("Ledger", tools.items.get(3).title.toString());
        List<String> rows = rows("org.example.ledger");
        assertEquals(1, rows.size());
        // The row's first field, its container, is the folder's id.
        assertTrue(rows.get(0).startsWith(tools.id + " "));
        // The tip is the latest dialog, and its message view names both the app and the folder.
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(com.obvitix.home.R.id.txt_msg);
        assertEquals("Ledger was added to the folder Tools.", tip.getText().toString());
    }

    @Test
    public void aNewerFolderTipReplacesTheOneStillShown() throws Exception {
        install("org.example.ledger", "Ledger", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        StandInApps.waitForHomeScreen(launcher);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        install("org.example.planner", "Planner", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        StandInApps.waitForHomeScreen(launcher);

        // The first tip is closed, and the launcher's tipDialog field holds the newer one,
        // compared by identity.
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(launcher.tipDialog == ShadowDialog.getLatestDialog());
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
        // After diary is removed, the stored string set holds exactly one entry, and it contains
        // atlas's package.
        Set<String> newApps = LauncherPreferences.getPreferences(launcher).getStringSet("apps.new.list", null);
        assertEquals(1, newApps.size());
        assertTrue(newApps.iterator().next().contains("org.example.atlas"));
    }

    @Test
    public void aChangedAppShowsItsNewTitle() throws Exception {
        // Relabels the existing camera activity, component 4 of StandInApps, then sends
        // PACKAGE_CHANGED for its package.
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(StandInApps.component(4)).nonLocalizedLabel = "Photos";
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.android.camera2");
        StandInApps.waitForHomeScreen(launcher);

        assertTrue(itemsTitled("Camera").isEmpty());
        assertEquals(1, itemsTitled("Photos").size());
    }

    private ShortcutInfo app(int standInApp) {
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = 0;
        info.intent = new Intent(Intent.ACTION_MAIN).setComponent(StandInApps.component(standInApp));
        ItemInfo.fixIntent(info.intent);
        return info;
    }

    @Test
    public void removingAnAppTakesItsIconsOffPagesHotseatAndFoldersWithTheirRows() throws Exception {
        // The browser (stand-in 3) is in the hotseat; it also goes on page 1, into the Tools folder
        // and alone into a folder of its own.
        int[] cell = new int[2];
        ((CellLayout) launcher.workspace.getChildAt(1)).findVacantCell(cell, 2, 1);
        // findVacantCell looks for a free 2x1 area on page 1, so the browser takes that cell and
        // the Web folder the one to its right.
        ModelUtils.addItemToDatabase(launcher, app(3), -100, 1, cell[0], cell[1]);
        // Views are read before the wait below, so the Web folder is not yet on screen and the
        // FolderIcon found is Tools.
        FolderIcon tools = null;
        for (View view : items()) {
            if (view instanceof FolderIcon) {
                tools = (FolderIcon) view;
            }
        }
        FolderInfo toolsInfo = (FolderInfo) tools.getTag();
        // The container is Tools' id, which puts the browser into that folder at (3,0).
        ModelUtils.addItemToDatabase(launcher, app(3), toolsInfo.id, 0, 3, 0);
        FolderInfo web = new FolderInfo();
        web.title = "Web";
        // The next line uses web.id as the container, so this call must have set it.
        ModelUtils.addItemToDatabase(launcher, web, -100, 1, cell[0] + 1, cell[1]);
        ModelUtils.addItemToDatabase(launcher, app(3), web.id, 0, 0, 0);
        StandInApps.waitForHomeScreen(launcher);
        // Two Browser views, hotseat and page 1, and four rows: hotseat, page 1, Tools and Web.
        assertEquals(2, itemsTitled("Browser").size());
        assertEquals(1, itemsTitled("Web").size());
        assertEquals(4, rows("com.android.browser").size());

        uninstall("com.android.browser");

        assertTrue(itemsTitled("Browser").isEmpty());
        // The Web folder, left empty, goes away with its view, while Tools keeps its three other
        // items, leaving one folder row.
        assertTrue(itemsTitled("Web").isEmpty());
        toolsInfo = (FolderInfo) itemsTitled("Tools").get(0).getTag();
        assertEquals(3, toolsInfo.items.size());
        assertTrue(rows("com.android.browser").isEmpty());
        Cursor folders = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI, null,
                "itemType=2", null, null);
        assertEquals(1, folders.getCount());
        folders.close();
    }

    /**
     * Lifts the camera (stand-in 4) with a long press, drags it onto the delete bar and presses
     * the uninstall dialog's button.
     */
    private Intent uninstallCamera(int button) throws Exception {
        launcher.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        View camera = itemsTitled("Camera").get(0);
        assertTrue(camera.performLongClick());
        // After 700 ms of idling a second long press is made, and only then must the delete bar be
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertTrue(camera.performLongClick());
        assertEquals(View.VISIBLE, launcher.dropTarget.getVisibility());
        long down = android.os.SystemClock.uptimeMillis();
        float x = launcher.dragLayer.getWidth() / 2f;
        // The drop point is at the drag layer's horizontal centre and halfway down the delete
        // bar's height.
        float y = launcher.dropTarget.getHeight() / 2f;
        // A move and then an up at the same point end the drag over the delete bar.
        for (int action : new int[] {android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
            launcher.dragLayer.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The bar hides once the drop is handled, and the uninstall dialog names the app.
        assertEquals(View.INVISIBLE, launcher.dropTarget.getVisibility());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Camera", ((TextView) dialog.findViewById(com.obvitix.home.R.id.app_name)).getText().toString());
        dialog.getButton(button).performClick();
        // OK runs the uninstall on its own thread, which posts the toast back.
        long deadline = System.currentTimeMillis() + 10000;
        // For OK this polls every 20 ms for up to 10 s until a toast appears; for any other button
        // the body runs once.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (button == android.content.DialogInterface.BUTTON_POSITIVE
                && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline);
        assertFalse(dialog.isShowing());
        // Gives null when no activity was started, as with Cancel.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void okInTheUninstallDialogHandsThePackageToTheInstaller() throws Exception {
        Intent started = uninstallCamera(android.content.DialogInterface.BUTTON_POSITIVE);

        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The delete intent names the package as a package: URI.
        assertEquals("package:com.android.camera2", started.getDataString());
        assertEquals("Uninstalling Camera", ShadowToast.getTextOfLatestToast());
        // The icon stays until the installer has removed the app.
        launcher.onBackPressed();
        StandInApps.waitForHomeScreen(launcher);
        assertEquals(1, itemsTitled("Camera").size());
        uninstall("com.android.camera2");
        assertTrue(itemsTitled("Camera").isEmpty());
    }

    @Test
    public void cancelInTheUninstallDialogLeavesTheAppInstalled() throws Exception {
        // Cancel starts no activity, and the package and its single row stay.
        assertEquals(null, uninstallCamera(android.content.DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, launcher.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).setPackage("com.android.camera2"), 0).size());
        assertEquals(1, rows("com.android.camera2").size());
        // The icon went back to the lifted ones, and Back puts it on a page.
        launcher.onBackPressed();
        StandInApps.waitForHomeScreen(launcher);
        assertEquals(1, itemsTitled("Camera").size());
    }
}
