package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.obvitix.home.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private Workspace workspace;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        // The accelerometer has to exist before the activity is built, so that the launcher finds
        // one when it registers for shakes.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Built here instead of through StandInApps.start, so the controller stays at hand for
        // pause and resume.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        StandInApps.waitForHomeScreen(launcher);
        workspace = launcher.getWorkspace();
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void shake() {
        SensorManager sensors = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
        // The reading's magnitude, sqrt(4 + 576 + 96.04), is about 26 m/s², far above gravity's
        // 9.8; the tests expect it to count as a shake.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {2f, 24f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        run(300);
    }

    /**
     * The tile of the thumbnails at the index: a page's, or after the last page the one that adds.
     */
    private View tile(int index) {
        // Nine tiles to a thumbnail page: index 10 is child 1 of page 1.
        ViewGroup page = (ViewGroup) launcher.getThumbnailView().getChildAt(index / 9);
        return page.getChildAt(index % 9);
    }

    private void tap(int tile, int button) {
        tile(tile).findViewById(button).performClick();
        run(300);
    }

    /**
     * One row per stored page.
     */
    private int storedScreenCount() {
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.SCREENS_URI, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void aShakeOpensTheThumbnailsOnlyWhileTheLauncherIsResumed() {
        // Paused first: the same shake must then leave the thumbnails closed.
        controller.pause();
        shake();
        assertFalse(launcher.isThumbnailShowing());

        controller.resume();
        shake();
        assertTrue(launcher.isThumbnailShowing());
        // One tile per page plus the add tile, all on the first thumbnail page.
        assertEquals(workspace.getPageCount() + 1, ((ViewGroup) launcher.getThumbnailView().getChildAt(0)).getChildCount());
        // The desktop is hidden while the thumbnails show, and it is opaque again once a tile
        // closes them.
        assertEquals(0f, workspace.getAlpha(), 0f);

        // Tapping a page's picture shows that page.
        tap(1, R.id.preview_screen);
        assertFalse(launcher.isThumbnailShowing());
        assertEquals(1f, workspace.getAlpha(), 0f);
        assertEquals(1, workspace.getCurrentPage());
    }

    @Test
    public void pagesAreAddedMadeDefaultAndDeletedAndKeptAfterARestart() throws Exception {
        int pages = workspace.getPageCount();
        shake();

        // Tile index pages is the one after the last page: the add tile.
        tap(pages, R.id.add_screen);
        assertEquals(pages + 1, workspace.getPageCount());
        assertEquals(pages + 1, storedScreenCount());
        // The new page is empty: it may be deleted; a page with icons may not.
        assertEquals(View.VISIBLE, tile(pages).findViewById(R.id.delete_screen).getVisibility());
        // Tile 0 is a page with icons.
        assertEquals(View.GONE, tile(0).findViewById(R.id.delete_screen).getVisibility());

        // After the add, tile pages is the new page; its home button makes it the default.
        tap(pages, R.id.home_screen);
        launcher.onBackPressed();
        run(300);
        // The broadcast that a press of the home key sends; the launcher then shows its default
        // page, which must be the new one.
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        run(1000);
        assertEquals(pages, workspace.getCurrentPage());

        // A second launcher in the same process must read the added page and the default back from
        // storage.
        Launcher restarted = StandInApps.start();
        assertEquals(pages + 1, restarted.getWorkspace().getPageCount());
        restarted.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        run(1000);
        assertEquals(pages, restarted.getWorkspace().getCurrentPage());

        // Deleting the default page makes the first page the default.
        shake();
        // Deletes the new page, which is the default one.
        tap(pages, R.id.delete_screen);
        assertEquals(pages, workspace.getPageCount());
        assertEquals(pages, storedScreenCount());
        // Its tile is gone as well: pages tiles plus the add tile.
        assertEquals(pages + 1, ((ViewGroup) launcher.getThumbnailView().getChildAt(0)).getChildCount());
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        run(1000);
        assertEquals(0, workspace.getCurrentPage());
    }

    @Test
    public void theOnlyPageIsNotDeleted() {
        // Pages are removed straight on the workspace until one is left; the table is expected to
        // follow, down to one row.
        while (workspace.getPageCount() > 1) {
            workspace.removeScreen(1);
        }
        shake();
        // performClick runs even on a hidden button, so what keeps the page is the check behind
        // the click.
        tap(0, R.id.delete_screen);
        assertEquals(1, workspace.getPageCount());
        assertEquals(1, storedScreenCount());
        assertEquals(launcher.getString(R.string.cannot_delete_more_screen), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageLongPressedAndReleasedOverAnotherTakesItsPlace() throws Exception {
        // Both ids are recorded to check that the two pages swap places.
        long first = workspace.getCellLayoutOrNull(0).getScreenId();
        long second = workspace.getCellLayoutOrNull(1).getScreenId();
        shake();
        ThumbnailView thumbnails = launcher.getThumbnailView();
        View from = tile(0);
        View to = tile(1);
        // A long press on the picture starts the drag; the moves then carry it from the first
        // tile's centre to the second's before the release.
        from.findViewById(R.id.preview_screen).performLongClick();
        long now = SystemClock.uptimeMillis();
        // Centres come from the tiles' left and top within their thumbnail page.
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        float toX = to.getLeft() + to.getWidth() / 2f;
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, toX, y, 0));
        run(300);
        // The new order is written on the launcher's worker.
        StandInApps.awaitWorker(ModelUtils::post);
        // Runs what the worker handed back to the UI thread.
        run(0);

        assertEquals(second, workspace.getCellLayoutOrNull(0).getScreenId());
        assertEquals(first, workspace.getCellLayoutOrNull(1).getScreenId());
        // The items of the moved page take its new index.
        assertEquals(0, ((ItemInfo) workspace.getCellLayoutOrNull(0).getShortcutsAndWidgets().getChildAt(0).getTag()).screen);
        // Sorted by screenOrder, the first row must now hold the second page's id.
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.SCREENS_URI, new String[] {"_id"}, null, null, "screenOrder");
        try {
            cursor.moveToFirst();
            assertEquals(second, cursor.getLong(0));
        } finally {
            cursor.close();
        }
    }
}
