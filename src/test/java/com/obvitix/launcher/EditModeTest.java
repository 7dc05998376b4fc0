/*
 * Drives the launcher through edit mode in Robolectric tests with synthetic touches, clicks and
 * Back presses, advancing the paused main looper by virtual time. removeMusic and
 * longPressEmptyCell open edit mode by deleting one favorites row and long pressing the cell it
 * frees. Other helpers open the effects panel, pick an item from the horizontal list by adapter
 * position, and pull sideways across a view. The tests check panel state, the chosen transition
 * effect and whether it survives a restart, page transforms during a swipe, and the cells stored
 * after arranging a page.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.obvitix.launcher.editmode.EditLayer;
import com.obvitix.launcher.model.FunctionListItem;
import com.obvitix.launcher.preference.LauncherPreferences;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    private Launcher launcher;

    /**
     * Installs the test apps before the first launcher starts, so the home screen loads with them.
     */
    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
    }

    /**
     * Lets background loads finish after each test, before the next test installs and starts
     * again.
     */
    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    /**
     * Advances the paused main looper by this much virtual time, running whatever is due in it.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the UI thread for the time with a frame every 16 ms, in which the workspace moves its
     * pages on as it does when it is drawn.
     */
    private void runDrawing(long millis) {
        // One frame per 16 ms started: 32 ms gives two frames (0 and 16), 1500 ms gives 94.
        for (long time = 0; time < millis; time += 16) {
            // computeScroll runs before each idle step because nothing draws in the test, so
            // nothing else advances the workspace scroller.
            launcher.getWorkspace().computeScroll();
            run(16);
        }
    }

    /**
     * Removes Music's row, which leaves the cell (1,0) of the first page empty.
     */
    private void removeMusic() throws Exception {
        ItemInfo music = (ItemInfo) StandInApps.findItem(launcher.getWorkspace().getCurrentCellLayout(), "Music").getTag();
        // Deleting through the content resolver lets the launcher learn of the change and reload,
        // which is why the next line waits for the home screen.
        launcher.getContentResolver().delete(LauncherModel.FAVORITES_URI, "_id=?",
                new String[] {String.valueOf(music.id)});
        StandInApps.waitForHomeScreen(launcher);
    }

    /**
     * Holds a finger on the cell (1,0) of the current page until the long press fires.
     */
    private void longPressEmptyCell() {
        CellLayout page = launcher.getWorkspace().getCurrentCellLayout();
        int[] location = new int[2];
        page.getLocationInWindow(location);
        // 1.5 cell widths from the padded left edge is the centre of column 1 and half a cell
        // height is the centre of row 0, in window coordinates to match the decor view.
        float x = location[0] + page.getPaddingLeft() + page.getCellWidth() * 1.5f;
        float y = location[1] + page.getPaddingTop() + page.getCellHeight() * 0.5f;
        View window = launcher.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds past the long press timeout, with 100 ms to spare, so the long press fires before
        // the finger lifts.
        run(ViewConfiguration.getLongPressTimeout() + 100);
        // The up event keeps the down time, so the view treats it as the end of the same gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Leaves a second for the edit mode animation to finish before assertions.
        run(1000);
    }

    /**
     * A finger pulls across the middle of the view from a tenth of its width to seven tenths.
     */
    private static void pullSideways(View view) {
        // For a width of 1000 the finger goes down at 100, moves to 200, 300 up to 700 in six
        // steps 20 ms apart, and lifts at 700 after 150 ms.
        int width = view.getWidth();
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.1f, y, 0));
        for (int step = 1; step <= 6; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    width * (0.1f + step * 0.1f), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, width * 0.7f, y, 0));
    }

    private void enterEditMode() throws Exception {
        // The long press lands on the cell that removeMusic frees, so the order of these calls
        // matters.
        removeMusic();
        longPressEmptyCell();
    }

    private EditAdapter openAnimationPanel(EditLayer editLayer) {
        // Opening a panel slides it in; 1.5 s lets the slide end before the adapter is read.
        editLayer.animButton.performClick();
        run(1500);
        return (EditAdapter) editLayer.horizontalList.getAdapter();
    }

    private void chooseEffect(EditLayer editLayer, int position) {
        // The list keeps children only for visible rows, so the child index is the adapter
        // position minus the first visible position; position 5 with 3 first visible is child 2.
        View cell = editLayer.horizontalList.getChildAt(position - editLayer.horizontalList.getFirstVisiblePosition());
        editLayer.horizontalList.performItemClick(cell, position, position);
        run(1000);
    }

    /**
     * A linear scan of the adapter; an effect that is not listed ends the test with an
     * AssertionError naming it.
     */
    private int positionOf(EditAdapter adapter, TransitionEffect effect) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FunctionListItem) adapter.getItem(i)).getTransitionEffect() == effect) {
                return i;
            }
        }
        throw new AssertionError(effect + " is not listed");
    }

    @Test
    public void aLongPressOnAnEmptyCellShowsTheFunctionPanel() throws Exception {
        EditLayer editLayer = launcher.getEditLayer();
        // Before edit mode the layer is present but not shown.
        assertEquals(View.INVISIBLE, editLayer.getVisibility());

        enterEditMode();

        assertTrue(editLayer.isEditMode());
        assertTrue(launcher.getWorkspace().isEditMode());
        assertEquals(View.VISIBLE, editLayer.getVisibility());
        // A translation of 0 means the function panel sits in place rather than slid aside for a
        // sub-panel.
        assertEquals(0f, editLayer.funLayout.getTranslationX(), 0f);
        assertEquals("Wallpaper", editLayer.wallpaperButton.getText().toString());
        assertEquals("Widgets", editLayer.widgetButton.getText().toString());
        assertEquals("Effects", editLayer.animButton.getText().toString());
        assertEquals("Arrange", editLayer.arrangeButton.getText().toString());
    }

    @Test
    public void aSidewaysPullOnTheHotseatBringsEditModeInFromTheSide() {
        View bar = launcher.getBottomBar();
        int width = bar.getWidth();
        pullSideways(bar);
        // No long press is needed here: the pull alone must enter edit mode within the 2 s run.
        run(2000);

        EditLayer editLayer = launcher.getEditLayer();
        assertTrue(editLayer.isEditMode());
        assertTrue(launcher.getWorkspace().isEditMode());
        // The hotseat moves one full bar width to the left, within a pixel.
        assertEquals(-width, launcher.getHotseat().getTranslationX(), 1f);
        assertEquals(0, bar.getScrollX());
        // The four function items lie side by side, on the first pull after the start too.
        for (int i = 0; i < 4; i++) {
            // Each item is a quarter of the bar wide: for a width of 1080 they start at 0, 270,
            // 540 and 810, each within a pixel.
            assertEquals(i * width / 4f, editLayer.funLayout.getChildAt(i).getX(), 1f);
        }
    }

    @Test
    public void aChosenEffectIsCheckedUsedByTheWorkspaceAndKeptAfterARestart() throws Exception {
        enterEditMode();
        EditLayer editLayer = launcher.getEditLayer();
        EditAdapter adapter = openAnimationPanel(editLayer);
        // Sixteen effects are listed and item 0 is checked when nothing has been chosen.
        assertEquals(16, adapter.getCount());
        assertTrue(((FunctionListItem) adapter.getItem(0)).isChecked());

        int zoomIn = positionOf(adapter, TransitionEffect.ZoomIn);
        chooseEffect(editLayer, zoomIn);
        assertEquals(TransitionEffect.ZoomIn, launcher.getWorkspace().getTransitionEffect());
        assertTrue(((FunctionListItem) adapter.getItem(zoomIn)).isChecked());
        assertFalse(((FunctionListItem) adapter.getItem(0)).isChecked());
        // The list row of the chosen item shows its check mark view, found by the same
        // visible-position offset as chooseEffect.
        View checkMark = editLayer.horizontalList.getChildAt(zoomIn - editLayer.horizontalList.getFirstVisiblePosition())
                .findViewById(com.obvitix.home.R.id.item_expand);
        assertEquals(View.VISIBLE, checkMark.getVisibility());

        // Choosing the effect already in use keeps its check mark.
        chooseEffect(editLayer, zoomIn);
        assertTrue(((FunctionListItem) adapter.getItem(zoomIn)).isChecked());

        // A fresh launcher has to read the effect back from stored preferences to pass this check.
        Launcher restarted = StandInApps.start();
        assertEquals(TransitionEffect.ZoomIn, restarted.getWorkspace().getTransitionEffect());
    }

    @Test
    public void aSwipeWithAnEffectTransformsTheNextPageWhileItMovesAndLandsOnIt() throws Exception {
        // The effect is stored before the launcher is started again, so the new workspace uses
        // CubeIn from the start.
        LauncherPreferences.setTransitionEffect(launcher, TransitionEffect.CubeIn);
        launcher = StandInApps.start();
        Workspace workspace = launcher.getWorkspace();
        View next = workspace.getChildAt(1);
        int width = workspace.getWidth();

        long down = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f;
        // The finger goes down at 0.8 of the width and moves left by 0.1 five times, 30 ms apart,
        // ending at 0.3, with 32 ms of frames after each move.
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.8f, y, 0));
        for (int step = 1; step <= 5; step++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE,
                    width * (0.8f - step * 0.1f), y, 0));
            runDrawing(32);
        }
        // Part of the way over, the next page is turned part of the way in.
        assertTrue(workspace.getScrollX() > 0 && workspace.getScrollX() < width);
        // The bounds 1 and 89 degrees show the next page is turned but neither flat nor edge-on.
        assertTrue(Math.abs(next.getRotationY()) > 1f && Math.abs(next.getRotationY()) < 89f);
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, width * 0.3f, y, 0));
        // 1.5 s of frames lets the settle scroll finish after the finger lifts.
        runDrawing(1500);

        assertEquals(1, workspace.getCurrentPage());
        assertEquals(width, workspace.getScrollX());
        // Once the page has landed, its rotation is back to 0 within 0.01 degrees.
        assertEquals(0f, next.getRotationY(), 0.01f);
    }

    @Test
    public void arrangeClosesTheGapsOfThePageAndStoresTheCells() throws Exception {
        enterEditMode();
        EditLayer editLayer = launcher.getEditLayer();

        editLayer.arrangeButton.performClick();
        StandInApps.waitForHomeScreen(launcher);

        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        ViewGroup items = page.getShortcutsAndWidgets();
        // The page is read as a 4 by 4 grid, cell index cellY * 4 + cellX; (1,0) is 1 and (0,1) is
        // 4.
        boolean[] taken = new boolean[16];
        Map<Long, Integer> cellOf = new HashMap<Long, Integer>();
        for (int i = 0; i < items.getChildCount(); i++) {
            CellLayoutParams lp = (CellLayoutParams) items.getChildAt(i).getLayoutParams();
            taken[lp.cellY * 4 + lp.cellX] = true;
            cellOf.put(((ItemInfo) items.getChildAt(i).getTag()).id, lp.cellY * 4 + lp.cellX);
        }
        for (int cell = 0; cell < 16; cell++) {
            // With n icons the first n cells must be taken and the rest free, which shows the gaps
            // were closed in reading order.
            assertEquals("cell " + cell, cell < items.getChildCount(), taken[cell]);
        }
        // Settings is expected to end up in cell 1.
        assertEquals(1, cellOf.get(((ItemInfo) StandInApps.findItem(page, "Settings").getTag()).id).intValue());

        // Reads rows whose container is -100, which can include icons of other pages.
        Cursor rows = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI,
                new String[] {"_id", "cellX", "cellY"}, "container=-100", null, null);
        int stored = 0;
        while (rows.moveToNext()) {
            Integer cell = cellOf.get(rows.getLong(0));
            // Rows for ids not on the first page are not in cellOf and are skipped.
            if (cell != null) {
                assertEquals(cell.intValue(), rows.getInt(2) * 4 + rows.getInt(1));
                stored++;
            }
        }
        rows.close();
        // Each icon of the page must have had exactly one matching row checked.
        assertEquals(items.getChildCount(), stored);
    }

    @Test
    public void aPullOnAnEmptyListStepsBackToTheFunctionPanel() throws Exception {
        enterEditMode();
        EditLayer editLayer = launcher.getEditLayer();
        editLayer.wallpaperButton.performClick();
        run(1500);
        // No wallpaper files: the list holds only the gallery and online tiles.
        assertEquals(2, editLayer.horizontalList.getChildCount());
        assertNotEquals(0f, editLayer.funLayout.getTranslationX(), 0f);

        // The sideways pull goes to the panel that holds the list, not to the list itself.
        View panel = editLayer.findViewById(com.obvitix.home.R.id.moved_layer);
        pullSideways(panel);
        run(1500);

        assertTrue(editLayer.isEditMode());
        assertEquals(0f, editLayer.funLayout.getTranslationX(), 0f);
        // The pull must not leave the panel scrolled.
        assertEquals(0, panel.getScrollX());
    }

    @Test
    public void backStepsBackToTheFunctionPanelAndThenLeavesEditMode() throws Exception {
        enterEditMode();
        EditLayer editLayer = launcher.getEditLayer();
        openAnimationPanel(editLayer);
        assertNotEquals(0f, editLayer.funLayout.getTranslationX(), 0f);

        // The first Back only returns to the function panel; edit mode stays on.
        launcher.onBackPressed();
        run(1500);
        assertTrue(editLayer.isEditMode());
        assertEquals(0f, editLayer.funLayout.getTranslationX(), 0f);

        // The second Back leaves edit mode, hides the layer and restores the workspace to full
        // scale.
        launcher.onBackPressed();
        run(1500);
        assertFalse(editLayer.isEditMode());
        assertFalse(launcher.getWorkspace().isEditMode());
        assertEquals(View.GONE, editLayer.getVisibility());
        assertEquals(1f, launcher.getWorkspace().getScaleX(), 0f);
    }
}
