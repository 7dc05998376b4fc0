/*
 * Checks that D-pad and page keys move keyboard focus between workspace icons and across pages.
 * Each test starts a Launcher through StandInApps and focuses an item found by page and cell with
 * at(). It sends full key presses with press() and compares the window's focused view with the
 * item expected at the target cell. After each test, StandInApps is let finish its loads.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyNavigationTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
    }

    /**
     * The item at the cell of the page.
     */
    private View at(int page, int cellX, int cellY) {
        // Items are matched on their cellX and cellY origin only, so a multi-cell item is found
        // only by its top-left cell, and no match gives null.
        ViewGroup items = ((CellLayout) launcher.workspace.getChildAt(page)).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            CellLayoutParams params = (CellLayoutParams) items.getChildAt(i).getLayoutParams();
            if (params.cellX == cellX && params.cellY == cellY) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    private void press(int keyCode) {
        // A down event and an up event are both sent so the launcher sees a whole key press; the
        // handled flags returned are not checked.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private View focused() {
        // Searching from the decor view finds focus wherever it moved, including onto another
        // page.
        return launcher.getWindow().getDecorView().findFocus();
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void arrowKeysMoveTheFocusBetweenIcons() {
        // The folder at (3, 0) takes the focus as the apps do.
        assertTrue(at(0, 2, 0).requestFocus());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focused() instanceof FolderIcon);
        assertEquals(at(0, 3, 0), focused());
        // The trace goes right, down, left, then up, so it ends back on the starting cell (2,0).
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(at(0, 3, 1), focused());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(at(0, 2, 1), focused());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(at(0, 2, 0), focused());
    }

    @Test
    public void aRightArrowAtAPagesLastIconAndPageDownShowTheNextPage() {
        Workspace workspace = launcher.workspace;
        // (3,3) is the last cell of page 0 here, so one more right press must cross to page 1's
        // first cell (0,0) and make page 1 current.
        assertTrue(at(0, 3, 3).requestFocus());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(at(1, 0, 0), focused());
        assertEquals(1, workspace.getCurrentPage());

        // Focusing an item on page 0 scrolls the workspace back to page 0, which is checked before
        // PAGE_DOWN is tried.
        assertTrue(at(0, 1, 1).requestFocus());
        assertEquals(0, workspace.getCurrentPage());
        press(KeyEvent.KEYCODE_PAGE_DOWN);
        assertEquals(at(1, 0, 0), focused());
        assertEquals(1, workspace.getCurrentPage());
    }
}
