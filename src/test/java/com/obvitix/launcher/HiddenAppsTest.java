/*
 * Covers the hidden apps' list that an upward pull reveals over the home screen. Hiding apps takes
 * them off the pages, a tap in the list starts them, and unhiding returns them to a free cell or a
 * new page. Tests pull the page up through the window, press the list's buttons by id and advance
 * the main looper with run. After each change they wait for the home screen so the pages reload,
 * and restarts confirm the hidden state is stored. Other tests cover the list closing on back or
 * screen off, and a broadcast that starts a named activity.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvitix.home.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
    }

    /**
     * Advances the main looper by the time, running callbacks due within it, without dispatching a
     * draw first.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The app's icon in the hidden apps' list, or null.
     */
    private static ShortcutIcon listed(Launcher launcher, String title) {
        // Searches each child group of the list in turn and returns the first icon with the title;
        // null means the app is not listed.
        HiddenLayout list = launcher.hiddenBackground.getHiddenLayout();
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = StandInApps.findItem((ViewGroup) list.getChildAt(i), title);
            if (icon != null) {
                return (ShortcutIcon) icon;
            }
        }
        return null;
    }

    /**
     * A finger pulls the page up, through the window, to half of its height.
     */
    private static void pullUp(Launcher launcher) {
        View window = launcher.getWindow().getDecorView();
        float x = window.getWidth() / 2f;
        // Starts at 60% of the window height and moves up a tenth of it five times, ending at 10%,
        // e.g. from 1200 to 200 px in a 2000-px window.
        float y = window.getHeight() * 0.6f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            y -= window.getHeight() / 10f;
            // Each move comes 20 ms after the last, giving the stroke a 100 ms path before the
            // release.
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms lets the reveal finish before the caller asserts on the list.
        run(400);
    }

    private static void press(Launcher launcher, int button) {
        // Clicks the button found by id within the hidden view, then lets 100 ms run for its
        // effects.
        launcher.hiddenBackground.findViewById(button).performClick();
        run(100);
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void hiddenAppsLeaveTheHomeScreenAreListedAndStartedAndComeBackToAFreeCell() throws Exception {
        pullUp(launcher);
        Hidden hidden = launcher.hiddenBackground;
        assertEquals(View.VISIBLE, hidden.getVisibility());
        // Nothing is hidden yet, so the list is empty and the hint shows.
        assertEquals(0, hidden.getItemCount());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.hidden_hint).getVisibility());

        // Edit lists every app unchecked; the two checked ones are hidden by Done.
        press(launcher, R.id.hidden_edit);
        assertFalse(listed(launcher, "Camera").isChecked());
        assertNotNull(listed(launcher, "Clock"));
        listed(launcher, "Camera").performClick();
        listed(launcher, "Music").performClick();
        assertTrue(listed(launcher, "Camera").isChecked());
        press(launcher, R.id.hidden_done);
        // Waiting lets the pages reload without the apps hidden by Done.
        StandInApps.waitForHomeScreen(launcher);

        assertNull(StandInApps.findOnPages(launcher, "Camera"));
        assertNull(StandInApps.findOnPages(launcher, "Music"));
        assertEquals(2, hidden.getItemCount());
        // Outside edit mode only hidden apps are listed, so Clock is absent.
        assertNull(listed(launcher, "Clock"));

        // A tap in the list starts the hidden app.
        listed(launcher, "Camera").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StandInApps.component(4), started.getComponent());

        // A restart shows the hidden state was stored.
        launcher = StandInApps.start();
        assertNull(StandInApps.findOnPages(launcher, "Camera"));
        pullUp(launcher);
        assertNotNull(listed(launcher, "Music"));

        // Unchecking Camera puts it back on the last page, in a cell that was free.
        Workspace workspace = launcher.getWorkspace();
        CellLayout last = workspace.getCellLayoutOrNull(workspace.getPageCount() - 1);
        int[] free = new int[2];
        // The free cell is found before unhiding, so the test can check that Camera lands there.
        assertTrue(last.findVacantCell(free, 1, 1));
        press(launcher, R.id.hidden_edit);
        assertTrue(listed(launcher, "Camera").isChecked());
        listed(launcher, "Camera").performClick();
        press(launcher, R.id.hidden_done);
        StandInApps.waitForHomeScreen(launcher);
        assertNotNull(listed(launcher, "Music"));
        assertNull(listed(launcher, "Camera"));

        launcher = StandInApps.start();
        assertNull(StandInApps.findOnPages(launcher, "Music"));
        View camera = StandInApps.findOnPages(launcher, "Camera");
        CellLayoutParams cell = (CellLayoutParams) camera.getLayoutParams();
        // The icon's grandparent is the page it sits on; both the page and the cell must match.
        assertEquals(last.getScreenId(), ((CellLayout) camera.getParent().getParent()).getScreenId());
        assertEquals(free[0], cell.cellX);
        assertEquals(free[1], cell.cellY);
    }

    @Test
    public void hidingEveryAppOfAFolderRemovesTheFolderButKeepsTheApps() throws Exception {
        FolderInfo tools = (FolderInfo) StandInApps.findOnPages(launcher, "Tools").getTag();
        pullUp(launcher);
        press(launcher, R.id.hidden_edit);
        // Checks each of Tools' items in the list, so Done hides them all.
        for (ShortcutInfo item : tools.items) {
            listed(launcher, item.title.toString()).performClick();
        }
        press(launcher, R.id.hidden_done);
        StandInApps.waitForHomeScreen(launcher);

        // The folder is gone from the pages while every item of it counts as hidden.
        assertNull(StandInApps.findOnPages(launcher, "Tools"));
        assertEquals(tools.items.size(), launcher.hiddenBackground.getItemCount());
        launcher = StandInApps.start();
        assertNull(StandInApps.findOnPages(launcher, "Tools"));
        pullUp(launcher);
        assertEquals(tools.items.size(), launcher.hiddenBackground.getItemCount());
    }

    @Test
    public void anAppUnhiddenWhenTheLastPageIsFullGoesToANewPage() throws Exception {
        ShortcutInfo camera = (ShortcutInfo) StandInApps.findOnPages(launcher, "Camera").getTag();
        // Camera is hidden through the model, so it can be unhidden once the page is full.
        ModelUtils.setHiddenState(launcher, camera, 1);
        StandInApps.waitForHomeScreen(launcher);
        // Shortcuts to the clock fill the free cells of the last page.
        Workspace workspace = launcher.getWorkspace();
        int pages = workspace.getPageCount();
        CellLayout last = workspace.getCellLayoutOrNull(pages - 1);
        int[] cell = new int[2];
        // Loops until no 1-by-1 cell is vacant: each found cell gets a stored row and a plain
        // view, so findVacantCell sees it taken on the next pass.
        while (last.findVacantCell(cell, 1, 1)) {
            ShortcutInfo shortcut = new ShortcutInfo();
            shortcut.title = "Alarm";
            shortcut.intent = new Intent(Intent.ACTION_MAIN).setComponent(StandInApps.component(8));
            ModelUtils.addItemToDatabase(launcher, shortcut, -100, pages - 1, cell[0], cell[1]);
            last.addViewToCellLayout(new View(launcher), -1, View.NO_ID, new CellLayoutParams(cell[0], cell[1], 1, 1), true);
        }
        StandInApps.waitForHomeScreen(launcher);

        pullUp(launcher);
        press(launcher, R.id.hidden_edit);
        listed(launcher, "Camera").performClick();
        press(launcher, R.id.hidden_done);
        StandInApps.waitForHomeScreen(launcher);

        launcher = StandInApps.start();
        // With the last page full, Camera goes to a new page at its first cell, (0, 0).
        assertEquals(pages + 1, launcher.getWorkspace().getPageCount());
        View icon = StandInApps.findOnPages(launcher, "Camera");
        assertEquals(launcher.getWorkspace().getCellLayoutOrNull(pages), icon.getParent().getParent());
        assertEquals(0, ((CellLayoutParams) icon.getLayoutParams()).cellX);
        assertEquals(0, ((CellLayoutParams) icon.getLayoutParams()).cellY);
    }

    @Test
    public void backSlidesTheListOut() {
        pullUp(launcher);
        // Right after back the list still counts as showing; it closes only once the 400 ms slide
        // has run.
        launcher.onBackPressed();
        assertTrue(launcher.isHiddenAppsShowing());
        run(400);
        assertFalse(launcher.isHiddenAppsShowing());
    }

    @Test
    public void theScreenGoingOffClosesTheListAndPutsTheLiftedIconsDown() throws Exception {
        pullUp(launcher);
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(100);
        assertFalse(launcher.isHiddenAppsShowing());
        // Screen off both hides the list and clears userPresent.
        assertFalse(launcher.userPresent);

        // Long presses come from touches: the window is in touch mode.
        launcher.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        run(10);
        assertTrue(StandInApps.findOnPages(launcher, "Camera").performLongClick());
        run(700);
        // After the long press Camera has left the pages and isAllAppsVisible is true.
        assertTrue(launcher.isAllAppsVisible());
        assertNull(StandInApps.findOnPages(launcher, "Camera"));
        // No pull opens the list while icons are lifted.
        pullUp(launcher);
        assertFalse(launcher.isHiddenAppsShowing());
        // A second screen-off puts the lifted icon back on the pages.
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(700);
        assertFalse(launcher.isAllAppsVisible());
        StandInApps.waitForHomeScreen(launcher);
        assertNotNull(StandInApps.findOnPages(launcher, "Camera"));

        launcher.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        run(100);
        // The user-present broadcast sets the flag again.
        assertTrue(launcher.userPresent);
    }

    @Test
    public void aStartApplicationBroadcastStartsTheNamedActivity() {
        ComponentName clock = StandInApps.component(8);
        // The broadcast names the component through its package and class extras.
        launcher.sendBroadcast(new Intent("com.obvitix.perm.start_application")
                .putExtra("packageName", clock.getPackageName()).putExtra("className", clock.getClassName()));
        run(100);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(clock, started.getComponent());
        // Only the new-task bit is checked, so other flags may be set alongside it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
