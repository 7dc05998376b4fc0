/*
 * Runs the Launcher through touch input, broadcasts and the favorites provider. It covers tapping
 * an icon, swiping between workspace pages, reloading after the favorites table changes, and the
 * icon disk cache. Each test starts the Launcher through StandInApps, and after it waits for
 * StandInApps' loads. Queued main-thread work is run with the main looper's idle() before results
 * are checked.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
    }

    private void touch(View view, int action, float x, long downTime, long time) {
        // y is always the view's vertical middle, so only x varies along a swipe; metaState is 0.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, view.getHeight() / 2f, 0);
        // Recycled after dispatch, since MotionEvent objects come from a shared pool.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags across the workspace from fromX to toX in ten steps over the duration.
     */
    private void swipe(float fromX, float toX, long duration) {
        Workspace workspace = launcher.workspace;
        long down = SystemClock.uptimeMillis();
        touch(workspace, MotionEvent.ACTION_DOWN, fromX, down, down);
        for (int step = 1; step <= 10; step++) {
            // Each move covers a tenth of the distance and of the time. For example, 0.8w to 0.2w
            // over 300 ms puts step 1 at x = 0.74w and 30 ms.
            touch(workspace, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, down, down + duration * step / 10);
        }
        touch(workspace, MotionEvent.ACTION_UP, toX, down, down + duration);
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        View camera = StandInApps.findItem((ViewGroup) launcher.workspace.getChildAt(0), "Camera");
        long down = SystemClock.uptimeMillis();
        int[] location = new int[2];
        // Window coordinates are used because the events go to the decor view, which routes them
        // down; the touch lands 10 pixels in from the icon's top-left corner.
        camera.getLocationInWindow(location);
        View window = launcher.getWindow().getDecorView();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, location[0] + 10, location[1] + 10, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, location[0] + 10, location[1] + 10, 0);
        window.dispatchTouchEvent(press);
        window.dispatchTouchEvent(release);
        // Idling runs the click that the up event posts, before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StandInApps.component(4), started.getComponent());
        // The app must start in a new task, checked as a flag bit.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void swipingShowsTheNextPageAndAShortSlowDragStays() {
        Workspace workspace = launcher.workspace;
        int width = workspace.getWidth();
        assertTrue(workspace.getPageCount() >= 2);

        // A quick drag to the left over 60% of the width, in 300 ms, moves to page 1.
        swipe(width * 0.8f, width * 0.2f, 300);
        assertEquals(1, workspace.getCurrentPage());

        // A 20% drag to the right over a full second leaves page 1 current and must not be taken
        // as a tap that starts an app.
        swipe(width * 0.4f, width * 0.6f, 1000);
        assertEquals(1, workspace.getCurrentPage());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // A home press goes back to the default page.
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, workspace.getCurrentPage());
    }

    @Test
    public void theHomeScreenFollowsTheFavorites() throws Exception {
        ViewGroup page = (ViewGroup) launcher.workspace.getChildAt(0);
        FolderIcon folder = (FolderIcon) StandInApps.findItem(page, "Tools");
        assertEquals(3, ((FolderInfo) folder.getTag()).items.size());

        // A changed favorites table reloads the home screen; an uninstalled app is left out.
        shadowOf(launcher.getPackageManager()).removePackage("com.android.music");
        ItemInfo camera = (ItemInfo) StandInApps.findItem(page, "Camera").getTag();
        launcher.getContentResolver().delete(LauncherModel.FAVORITES_URI, "_id=?",
                new String[] {String.valueOf(camera.id)});
        StandInApps.waitForHomeScreen(launcher);

        // The page is read again after the wait, since the reload can rebind its views.
        page = (ViewGroup) launcher.workspace.getChildAt(0);
        assertNull(StandInApps.findItem(page, "Camera"));
        assertNull(StandInApps.findItem(page, "Music"));
        // Settings is still there, so the reload kept the items that were not affected.
        assertNotNull(StandInApps.findItem(page, "Settings"));
    }

    @Test
    public void theIconsOfTheFirstStartAreKeptInTheDiskCache() {
        // The first start stores the launcher's version: a theme update, which empties the cache.
        assertNotNull(StandInApps.findItem((ViewGroup) launcher.workspace.getChildAt(0), "Camera"));
        // The cache file is looked for on disk right after the first load.
        assertTrue(new File(launcher.getFilesDir(),
                "icon_cache/cache-com.android.camera2.CameraActivity.png-com_android_camera2_cameraactivity.png").isFile());
    }
}
