/*
 * Exercises the launcher's floating layer in Robolectric tests: a long press lifts an icon off its
 * page, and from there it can be dragged to another page, parked on the rest seat, or sent back by
 * Back, Home or a page change. Helpers build touches in drag layer coordinates aimed at cell
 * centres, find the first free cell in reading order, and read an item's favorites row to compare
 * with what is shown. Each test checks both the views and the stored row, and some start the
 * launcher again to see what was kept.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test starts from freshly installed apps and a new launcher, and waits for background loads
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingLayerTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = start();
    }

    /**
     * Both setup and the restart in the first test go through this, so each started launcher is in
     * touch mode.
     */
    private static Launcher start() throws Exception {
        Launcher launcher = StandInApps.start();
        // Long presses come from touches: the window is in touch mode.
        launcher.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        // A short idle lets the touch mode change reach the views.
        idle(10);
        return launcher;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private CellLayout page(int index) {
        return (CellLayout) launcher.workspace.getChildAt(index);
    }

    /**
     * Scans rows from the top and each row from the left, so on a grid with (0,0) and (1,0) taken
     * it returns {2,0}; a full page gives null.
     */
    private static int[] firstFreeCell(CellLayout layout) {
        for (int y = 0; y < layout.getCountY(); y++) {
            for (int x = 0; x < layout.getCountX(); x++) {
                if (layout.getChildAtCell(x, y) == null) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    /** container, screen, cellX, cellY of the item's favorites row. */
    private long[] row(ItemInfo item) {
        // Looks the row up by the item's id.
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI,
                new String[] {"container", "screen", "cellX", "cellY"}, "_id=?",
                new String[] {String.valueOf(item.id)}, null);
        try {
            // A missing row fails the test instead of returning zeros.
            assertTrue(cursor.moveToFirst());
            return new long[] {cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)};
        } finally {
            cursor.close();
        }
    }

    private void touch(int action, float x, float y, long down) {
        // All events of one gesture share the down time passed in, with the current time as event
        // time.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Events go through the drag layer, which routes them to the drag in progress.
        launcher.dragLayer.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The centre of a cell of the page in view, in the drag layer. */
    private float[] cellCentre(CellLayout layout, int cellX, int cellY) {
        int[] location = new int[2];
        // The workspace's position in the drag layer is used as the page's origin, so this holds
        // for the page currently in view.
        launcher.dragLayer.getLocationInDragLayer(launcher.workspace, location);
        // For padding 10, cell width 100 and cellX 2 at an origin of 0 the x is 10 + 2.5 * 100 =
        // 260.
        return new float[] {
                location[0] + layout.getPaddingLeft() + (cellX + 0.5f) * layout.getCellWidth(),
                location[1] + layout.getPaddingTop() + (cellY + 0.5f) * layout.getCellHeight()};
    }

    private View lift(String title) {
        View icon = StandInApps.findItem(page(0), title);
        // A long press must be taken; the 700 ms idle lets the lift animation end.
        assertTrue(icon.performLongClick());
        idle(700);
        return icon;
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void aLongPressLiftsTheIconAndADragPutsItOnTheNextPage() throws Exception {
        View camera = lift("Camera");
        ItemInfo info = (ItemInfo) camera.getTag();
        FloatingLayer layer = launcher.floatingLayer;
        assertTrue(layer.isActive());
        assertEquals(View.VISIBLE, layer.getVisibility());
        // The icon's parent is the container of shortcuts inside floatingCellLayout, hence two
        // getParent() steps.
        assertSame(layer.floatingCellLayout, camera.getParent().getParent());
        assertNull(StandInApps.findItem(page(0), "Camera"));
        int pages = launcher.workspace.getChildCount();

        // A long press on the lifted icon drags it; held at the right edge the next page comes.
        assertTrue(camera.performLongClick());
        assertTrue(launcher.getDragController().isDragging());
        long down = SystemClock.uptimeMillis();
        float y = launcher.workspace.getHeight() / 2f;
        // Two pixels short of the right edge; the 600 ms held there flips the workspace to page 1.
        touch(MotionEvent.ACTION_MOVE, launcher.dragLayer.getWidth() - 2, y, down);
        idle(600);
        assertEquals(1, launcher.workspace.getCurrentPage());

        CellLayout next = page(1);
        int[] cell = firstFreeCell(next);
        float[] point = cellCentre(next, cell[0], cell[1]);
        touch(MotionEvent.ACTION_MOVE, point[0], point[1], down);
        touch(MotionEvent.ACTION_UP, point[0], point[1], down);
        idle(700);
        assertFalse(launcher.getDragController().isDragging());
        View placed = next.getChildAtCell(cell[0], cell[1]);
        assertEquals("Camera", ((TextView) placed).getText().toString());
        assertEquals(0, layer.floatingCellLayout.getShortcutsAndWidgets().getChildCount());
        // The stored row must now say container -100, the new page's screen id, and the drop cell.
        assertEquals(-100, row(info)[0]);
        assertEquals(next.getScreenId(), row(info)[1]);
        assertEquals(cell[0], row(info)[2]);
        assertEquals(cell[1], row(info)[3]);

        // Back leaves the floating layer and the empty page it added; a new start shows the icon
        // where it was put.
        launcher.onBackPressed();
        idle(700);
        assertFalse(layer.isActive());
        // After Back one page fewer remains than before the drag.
        assertEquals(pages - 1, launcher.workspace.getChildCount());
        launcher = start();
        assertNotNull(StandInApps.findItem(page(1), "Camera"));
        // Only the stored row can put Camera back in that cell after a restart.
        assertSame(page(1).getChildAtCell(cell[0], cell[1]), StandInApps.findItem(page(1), "Camera"));
    }

    @Test
    public void anIconParkedOnTheRestSeatGoesToTheFirstFreeCellWhenTapped() {
        View camera = lift("Camera");
        ItemInfo info = (ItemInfo) camera.getTag();
        FloatingLayer layer = launcher.floatingLayer;

        // Dragged onto the rest seat, it waits there as a proxy.
        assertTrue(camera.performLongClick());
        long down = SystemClock.uptimeMillis();
        float x = launcher.dragLayer.getWidth() / 2f;
        // Half the rest seat's height above the layer's bottom is the middle of the rest seat
        // strip when it sits at the bottom.
        float y = layer.getHeight() - layer.restSeatScroll.getHeight() / 2f;
        touch(MotionEvent.ACTION_MOVE, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
        idle(700);
        assertEquals(1, layer.restSeatLayout.getChildCount());
        View proxy = layer.restSeatLayout.getChildAt(0);
        // The proxy's tag is the lifted icon view itself.
        assertSame(camera, proxy.getTag());

        // The free cell is taken before the tap, because the tap fills it.
        int[] cell = firstFreeCell(page(0));
        proxy.performClick();
        idle(700);
        assertEquals(0, layer.restSeatLayout.getChildCount());
        assertSame(camera, page(0).getChildAtCell(cell[0], cell[1]));
        assertEquals(-100, row(info)[0]);
        assertEquals(page(0).getScreenId(), row(info)[1]);
        assertEquals(cell[0], row(info)[2]);
        assertEquals(cell[1], row(info)[3]);
    }

    @Test
    public void aDragReleasedWhereNothingTakesItParksTheIconOnTheRestSeat() {
        View camera = lift("Camera");
        ItemInfo info = (ItemInfo) camera.getTag();
        long[] before = row(info);
        FloatingLayer layer = launcher.floatingLayer;

        // Between the pages and the rest seat, over the page indicator, no target takes drops.
        assertTrue(camera.performLongClick());
        long down = SystemClock.uptimeMillis();
        float x = launcher.dragLayer.getWidth() / 2f;
        // Midway between the workspace bottom and the rest seat top, where no target takes a drop.
        float y = (launcher.workspace.getBottom() + layer.restSeatScroll.getTop()) / 2f;
        touch(MotionEvent.ACTION_MOVE, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
        idle(700);
        assertFalse(launcher.getDragController().isDragging());
        assertEquals(1, layer.restSeatLayout.getChildCount());
        assertSame(camera, layer.restSeatLayout.getChildAt(0).getTag());
        // Parked, the icon view has no parent; only its proxy is in the rest seat.
        assertNull(camera.getParent());
        // Parking does not write the row: screen and cell keep their values from before the lift.
        assertEquals(before[1], row(info)[1]);
        assertEquals(before[2], row(info)[2]);
        assertEquals(before[3], row(info)[3]);

        // On the next page the icon flies from the rest seat to a free cell; its proxy slides
        // away while it flies and leaves the rest seat when the flight ends.
        View proxy = layer.restSeatLayout.getChildAt(0);
        // Switching page starts the flight; the listeners below are added before any frame runs,
        // because frames only run once the looper is idled.
        launcher.workspace.snapToPage(1);
        // The host runs the frames of an animation in one go: the proxy is looked at in each.
        List<String> whileFlying = new ArrayList<String>();
        for (Animator flight : layer.reorderAnimator.getChildAnimations()) {
            ((ValueAnimator) flight).addUpdateListener(frame -> whileFlying.add(frame.getAnimatedFraction() == 1f
                    ? "landed" : (proxy.getParent() == layer.restSeatLayout) + " " + proxy.getVisibility()));
        }
        idle(700);
        // At some frame mid-flight the proxy is still in the rest seat and visible.
        assertTrue(whileFlying.contains("true " + View.VISIBLE));
        // No frame shows the proxy already detached and gone before the flight ends.
        assertFalse(whileFlying.contains("false " + View.GONE));
        assertEquals(0, layer.restSeatLayout.getChildCount());
        // After the flight the icon is back in floatingCellLayout.
        assertSame(layer.floatingCellLayout, camera.getParent().getParent());
    }

    @Test
    public void aHomePressWhileALiftedIconIsDraggedPutsItBackOnThePage() throws Exception {
        View camera = lift("Camera");
        ItemInfo info = (ItemInfo) camera.getTag();
        assertTrue(camera.performLongClick());
        long down = SystemClock.uptimeMillis();
        float[] point = cellCentre(page(0), 0, 0);
        touch(MotionEvent.ACTION_MOVE, point[0], point[1], down);
        // A short idle keeps the drag going while the broadcast is sent.
        idle(100);
        assertTrue(launcher.getDragController().isDragging());

        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when Home is pressed, so sending it here
        // mimics a Home press in the middle of the drag.
        launcher.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(700);
        assertFalse(launcher.floatingLayer.isActive());
        // The icon returns to the cell stored in its item and is visible again.
        assertSame(camera, page(0).getChildAtCell(info.cellX, info.cellY));
        assertEquals(View.VISIBLE, camera.getVisibility());
    }

    @Test
    public void backPutsTheLiftedIconsInFreeCellsAndLeavesNoEmptyPage() throws Exception {
        int pages = launcher.workspace.getChildCount();
        lift("Camera");
        // While icons float, a tap lifts another.
        StandInApps.findItem(page(0), "Settings").performClick();
        idle(700);
        FloatingLayer layer = launcher.floatingLayer;
        assertEquals(2, layer.floatingCellLayout.getShortcutsAndWidgets().getChildCount());

        // On the next page they take its free cells; Back puts them there.
        launcher.workspace.snapToPage(1);
        idle(700);
        launcher.onBackPressed();
        idle(700);
        assertFalse(layer.isActive());
        assertEquals(0, layer.floatingCellLayout.getShortcutsAndWidgets().getChildCount());

        // The pages are loaded again from the rows, written off the main thread: no empty page, each
        // icon in a cell of its own.
        StandInApps.waitForHomeScreen(launcher);
        // The page count is back to what it was at the start, with no page left empty.
        assertEquals(pages, launcher.workspace.getChildCount());
        for (int i = 0; i < launcher.workspace.getChildCount(); i++) {
            assertTrue(page(i).getShortcutsAndWidgets().getChildCount() > 0);
        }
        for (String title : new String[] {"Camera", "Settings"}) {
            View icon = StandInApps.findItem(page(1), title);
            CellLayoutParams lp = (CellLayoutParams) icon.getLayoutParams();
            // Each icon must be the one view in its own cell, with a row that names page 1 and
            // that cell.
            assertSame(icon, page(1).getChildAtCell(lp.cellX, lp.cellY));
            long[] row = row((ItemInfo) icon.getTag());
            assertEquals(page(1).getScreenId(), row[1]);
            assertEquals(lp.cellX, row[2]);
            assertEquals(lp.cellY, row[3]);
        }
        assertNull(StandInApps.findItem(page(0), "Camera"));
    }
}
