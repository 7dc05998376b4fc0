/*
 * Drives the launcher's folders through Robolectric as a user would. Before each test the apps are
 * installed and the launcher started, and after it pending loads are let finish. Touches go
 * through the window's decor view: tap, hold and drag build MotionEvent sequences from a view's
 * window location. Between events, idle advances the main looper, so long-press timeouts and
 * animations run in simulated time. Results are checked on the views and on the favorites rows
 * read back through the content resolver. Several tests restart the launcher to show that the
 * stored state comes back.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    /**
     * Replaced whenever a test restarts the launcher, so helpers such as page and tap act on the
     * latest instance.
     */
    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
    }

    /**
     * Workspace child at the index; callers cast it further to CellLayout where they need cell
     * geometry.
     */
    private ViewGroup page(int index) {
        return (ViewGroup) launcher.workspace.getChildAt(index);
    }

    /**
     * Runs the UI thread for the time; the window draws a frame first, as the display would have
     * it draw (the host draws nothing by itself).
     */
    private void idle(long millis) {
        // Drains what is already queued, so views posted for layout exist before the frame is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        // Then advances the clock by the full time, running delayed callbacks such as long-press
        // timeouts and animation frames due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A tap on the view, through the window as a finger gives it.
     */
    private void tap(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Aims at the view's centre in window coordinates, e.g. a 100-by-80 view at (20, 300) is
        // hit at (70, 340).
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = launcher.getWindow().getDecorView();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        // The release comes 50 ms after the press, well short of a long press, and both carry the
        // press's down time so they form one gesture.
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(press);
        window.dispatchTouchEvent(release);
        // Both events go back to the pool once dispatched; neither is used again.
        press.recycle();
        release.recycle();
        // 500 ms lets an opening folder or a started app settle before the caller checks.
        idle(500);
    }

    private void touch(int action, float x, float y, long downTime) {
        // The event time is now, while the down time ties the event to the gesture that hold
        // started, so moves and release read as one stroke.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        launcher.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A long press on the view, then the finger moves to the middle of the cell of the page and
     * lets go there.
     */
    private void drag(View view, CellLayout page, int cellX, int cellY) {
        // Lets 1000 ms pass after the release, enough for the drop animations these tests wait on.
        drag(view, page, cellX, cellY, 1000);
    }

    private void drag(View view, CellLayout page, int cellX, int cellY, long afterMillis) {
        int[] to = new int[2];
        page.getLocationInWindow(to);
        // Cell centre is page origin plus padding plus cellX and a half cells; e.g. cellX 1 with
        // 80-px cells and 10-px padding lands 130 px right of the page's left edge.
        drag(view, to[0] + page.getPaddingLeft() + (cellX + 0.5f) * page.getCellWidth(),
                to[1] + page.getPaddingTop() + (cellY + 0.5f) * page.getCellHeight(), afterMillis);
    }

    private void drag(View view, float toX, float toY, long afterMillis) {
        // hold runs first as an argument, so the release goes to the same point with that
        // gesture's down time.
        touch(MotionEvent.ACTION_UP, toX, toY, hold(view, toX, toY));
        idle(afterMillis);
    }

    /**
     * Long-presses the view and moves the finger to (toX, toY) of the window, where it stays down;
     * the time it went down.
     */
    private long hold(View view, float toX, float toY) {
        int[] from = new int[2];
        view.getLocationInWindow(from);
        float x = from[0] + view.getWidth() / 2f;
        float y = from[1] + view.getHeight() / 2f;
        // The window is in touch mode, as a finger on the screen puts it.
        launcher.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // Holding still for 700 ms passes the long-press timeout, which lifts the view before any
        // move.
        idle(700);
        // Five equal steps of 20 ms each, so the drag sees a path rather than a jump; step 5 puts
        // the finger exactly at (toX, toY).
        for (int step = 1; step <= 5; step++) {
            touch(MotionEvent.ACTION_MOVE, x + (toX - x) * step / 5, y + (toY - y) * step / 5, down);
            idle(20);
        }
        return down;
    }

    /**
     * Matches on the text of each item view in reading order; null means no item has the title,
     * which tests use to show an item left the folder.
     */
    private static View itemOf(Folder folder, String title) {
        for (View item : folder.getItemsInReadingOrder()) {
            if (title.contentEquals(((TextView) item).getText())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The favorites row of the id as "title container cellX cellY", or null.
     */
    private String row(long id) {
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI,
                new String[] {"title", "container", "cellX", "cellY"}, "_id=?", new String[] {String.valueOf(id)}, null);
        try {
            // Only the first matching row is read; the four columns are joined by single spaces,
            // e.g. "Clock 7 0 0" for a row with container 7 at cell (0, 0).
            return cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getLong(1) + " " + cursor.getInt(2)
                    + " " + cursor.getInt(3) : null;
        } finally {
            // Closed in finally, so the cursor is released even if reading a column throws.
            cursor.close();
        }
    }

    private void deleteRow(ItemInfo item) throws Exception {
        launcher.getContentResolver().delete(LauncherModel.FAVORITES_URI, "_id=?", new String[] {String.valueOf(item.id)});
        // Waits for the home screen so the pages reflect the deleted row before the test goes on.
        StandInApps.waitForHomeScreen(launcher);
    }

    /**
     * Writes the values into the item's favorites row; the pages load again once a test waits
     * for the home screen.
     */
    private void store(ItemInfo item, ContentValues values) {
        // Matches on _id only, so just the item's own row changes and columns not in the values
        // keep theirs.
        launcher.getContentResolver().update(LauncherModel.FAVORITES_URI, values, "_id=?",
                new String[] {String.valueOf(item.id)});
    }

    private Folder openTools() {
        // Opens Tools from the first page and asserts that it is both the launcher's open folder
        // and reports itself opened, so tests start from a fully opened folder.
        tap(StandInApps.findItem(page(0), "Tools"));
        Folder folder = launcher.getOpenFolder();
        assertNotNull(folder);
        assertTrue(folder.isOpened());
        return folder;
    }

    /**
     * Titles in reading order, as a new list that tests may reorder to form the expected order.
     */
    private static List<String> titles(Folder folder) {
        List<String> titles = new ArrayList<String>();
        for (View item : folder.getItemsInReadingOrder()) {
            titles.add(((TextView) item).getText().toString());
        }
        return titles;
    }

    private String storedTitle(long id) {
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI, new String[] {"title"},
                "_id=?", new String[] {String.valueOf(id)}, null);
        try {
            // Null when no row has the id, e.g. once a dissolved folder's row is deleted.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        // Runs after every test so loads a test started do not spill into the next one.
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void tappingAFolderOpensItAndTappingAnItemStartsTheApp() {
        Folder folder = openTools();
        List<String> titles = titles(folder);
        assertEquals(3, titles.size());
        assertTrue(titles.contains("Calculator") && titles.contains("Clock") && titles.contains("Calendar"));

        // Clock is found by its place in the reading order, since the test does not fix where it
        // sits among the three.
        tap(folder.getItemsInReadingOrder().get(titles.indexOf("Clock")));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The started activity must be the component StandInApps gives for index 8.
        assertEquals(StandInApps.component(8), started.getComponent());
    }

    @Test
    public void droppingAnIconOnAnotherMakesAFolderOfBothThatIsKeptAfterARestart() throws Exception {
        Folder tools = openTools();
        // Clock dropped on cell (0, 0) of the first page, where Camera stands, turns that cell
        // into a folder of both.
        drag(itemOf(tools, "Clock"), (CellLayout) page(0), 0, 0);

        FolderIcon made = (FolderIcon) ((CellLayout) page(0)).getChildAtCell(0, 0);
        FolderInfo info = made.getFolderInfo();
        assertEquals(2, info.items.size());
        // The new folder holds two items, and Tools is left with two of its three.
        assertEquals(2, tools.getInfo().countItems());

        // Back closes Tools first, so the restarted launcher shows only what was stored.
        launcher.onBackPressed();
        idle(1000);
        launcher = StandInApps.start();
        made = (FolderIcon) ((CellLayout) page(0)).getChildAtCell(0, 0);
        List<String> titles = new ArrayList<String>();
        for (ShortcutInfo item : made.getFolderInfo().items) {
            titles.add(item.title.toString());
        }
        assertTrue(titles.contains("Camera") && titles.contains("Clock") && titles.size() == 2);
        // After the restart Tools still has its remaining two, so Clock was not stored in both
        // folders.
        assertEquals(2, ((FolderIcon) StandInApps.findItem(page(0), "Tools")).getFolderInfo().items.size());
    }

    @Test
    public void holdingAnIconOverAnotherShowsTheFolderPreviewThere() {
        View clock = itemOf(openTools(), "Clock");
        CellLayout home = (CellLayout) page(0);
        int[] to = new int[2];
        home.getLocationInWindow(to);
        // Offsets are relative to the page, not the window: the centre of cell (0, 0) inside the
        // padding.
        int centreX = home.getPaddingLeft() + home.getCellWidth() / 2;
        int centreY = home.getPaddingTop() + home.getCellHeight() / 2;
        // The finger stays down, so the preview can be checked while it hovers.
        long down = hold(clock, to[0] + centreX, to[1] + centreY);
        idle(500);

        FolderPreview preview = launcher.workspace.folderPreview;
        assertNotNull(preview);
        assertEquals(home, preview.layout);
        assertEquals(centreX, preview.offsetX);
        assertEquals(centreY, preview.offsetY);
        assertTrue(preview.getScale() > 0);
        // Releasing at the same point and letting the drop finish leaves no drag in progress when
        // the test ends.
        touch(MotionEvent.ACTION_UP, to[0] + centreX, to[1] + centreY, down);
        idle(1000);
    }

    @Test
    public void anIconDroppedOnAFolderFliesIntoItsPreviewSlot() throws Exception {
        Folder tools = openTools();
        drag(itemOf(tools, "Clock"), (CellLayout) page(0), 0, 0);
        FolderIcon made = (FolderIcon) ((CellLayout) page(0)).getChildAtCell(0, 0);
        // The third slot's rect is taken while the folder holds two items, before any flight into
        // it starts.
        Rect slot = made.getPreviewItemRect(2);
        drag(itemOf(tools, "Calendar"), (CellLayout) page(0), 0, 0);

        // The flight ended in the third slot, at its size.
        assertFalse(made.animating);
        assertEquals(slot.left, made.previewState.x, 0.5f);
        assertEquals(slot.top, made.previewState.y, 0.5f);
        assertEquals((float) slot.width() / IconCustomizer.getIconWidth(), made.previewState.scale, 0.01f);
        assertEquals("Calendar", made.getFolderInfo().items.get(2).title.toString());
    }

    @Test
    public void draggingTheLastButOneItemOutLeavesTheLastAsAnIconInTheFoldersCell() throws Exception {
        // Deleting Camera frees cell (0, 0), so Clock's drop there places it as an icon instead of
        // making a folder; Music's row is deleted too.
        deleteRow((ItemInfo) StandInApps.findItem(page(0), "Camera").getTag());
        deleteRow((ItemInfo) StandInApps.findItem(page(0), "Music").getTag());
        Folder tools = openTools();
        long folderId = tools.getInfo().id;
        drag(itemOf(tools, "Clock"), (CellLayout) page(0), 0, 0);
        // With one of three items out, the folder stays open for the second drag.
        assertTrue(tools.isOpened());
        drag(itemOf(tools, "Calendar"), (CellLayout) page(0), 1, 0);
        idle(1000);

        assertNull(launcher.getOpenFolder());
        // Once only one item was left, the folder's own row is deleted.
        assertNull(row(folderId));
        StandInApps.waitForHomeScreen(launcher);
        // Cell (3, 0) held the Tools icon; the last item now takes it as a plain icon.
        View last = ((CellLayout) page(0)).getChildAtCell(3, 0);
        assertTrue(last instanceof ShortcutIcon);
        ShortcutInfo info = (ShortcutInfo) last.getTag();
        assertEquals("Calculator", info.title.toString());
        // The stored title is replaced before comparing, so only container and cell are checked,
        // e.g. "X -100 3 0" becomes "Calculator -100 3 0".
        assertEquals("Calculator -100 3 0", row(info.id).replaceFirst("^[^ ]* ", "Calculator "));
        assertEquals("Clock", ((TextView) ((CellLayout) page(0)).getChildAtCell(0, 0)).getText().toString());
    }

    @Test
    public void draggingAnItemOutOfAFolderWhoseFirstItemIsHiddenLeavesTheShownOneInItsCell() throws Exception {
        FolderInfo info = ((FolderIcon) StandInApps.findItem(page(0), "Tools")).getFolderInfo();
        // Tools' first item is hidden, as the hidden apps' list stores it; it stays in the folder.
        assertEquals("Calculator", info.items.get(0).title.toString());
        ContentValues hidden = new ContentValues();
        hidden.put("isHidden", 1);
        // Only the isHidden column is written into Calculator's row.
        store(info.items.get(0), hidden);
        // Frees cell (0, 0) for Clock's drop and leaves Tools with Calculator, Clock and Calendar.
        deleteRow((ItemInfo) StandInApps.findItem(page(0), "Camera").getTag());
        Folder tools = openTools();
        long folderId = tools.getInfo().id;
        drag(itemOf(tools, "Clock"), (CellLayout) page(0), 0, 0);
        idle(1000);

        assertNull(launcher.getOpenFolder());
        assertNull(row(folderId));
        StandInApps.waitForHomeScreen(launcher);
        View last = ((CellLayout) page(0)).getChildAtCell(3, 0);
        assertNotNull(last);
        // The folder's cell now holds Calendar, the one shown item, while Calculator appears on no
        // page.
        assertEquals("Calendar", ((TextView) last).getText().toString());
        assertNull(StandInApps.findOnPages(launcher, "Calculator"));
    }

    @Test
    public void anItemHeldBesideTheFolderUntilItTurnsToItsLastPageGoesThereAndTheOthersMoveUp() throws Exception {
        FolderInfo info = ((FolderIcon) StandInApps.findItem(page(0), "Tools")).getFolderInfo();
        String[] apps = {"Camera", "Music", "Settings", "Email", "Store", "Chess", "Files", "Gallery", "Maps",
                "News", "Notes", "Radio", "Recorder", "Scanner", "Tasks", "Torch"};
        // Moves each app into Tools after its current items: position p goes on folder page p /
        // itemsPerPage, column p % itemsPerPage % columnCount, row p % itemsPerPage / columnCount.
        // With 9 per page and 3 columns, position 13 lands on page 1 at column 1, row 1.
        for (int i = 0; i < apps.length; i++) {
            int position = info.items.size() + i;
            ContentValues values = new ContentValues();
            values.put("container", info.id);
            values.put("screen", position / FolderPage.itemsPerPage);
            values.put("cellX", position % FolderPage.itemsPerPage % FolderPage.columnCount);
            values.put("cellY", position % FolderPage.itemsPerPage / FolderPage.columnCount);
            store((ItemInfo) StandInApps.findOnPages(launcher, apps[i]).getTag(), values);
        }
        StandInApps.waitForHomeScreen(launcher);
        Folder tools = openTools();
        // Three items plus sixteen moved ones take three folder pages.
        assertEquals(3, tools.getFolderLayout().getChildCount());
        List<String> titles = titles(tools);

        View first = tools.getItemsInReadingOrder().get(0);
        int[] at = new int[2];
        first.getLocationInWindow(at);
        float x = at[0] + first.getWidth() / 2f;
        float y = at[1] + first.getHeight() / 2f;
        // Lifts the first item and keeps the finger on the same spot.
        long down = hold(first, x, y);
        tools.getLocationInWindow(at);
        // Left of the folder, over the page, short of the edge that turns the pages.
        touch(MotionEvent.ACTION_MOVE, at[0] - 10, y, down);
        // Held there for a second, the folder turns to its last page, index 2.
        idle(1000);
        assertEquals(2, tools.getFolderLayout().getCurrentPage());
        // Back over the first cell, past its middle.
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10, down);
        touch(MotionEvent.ACTION_UP, x + 10, y + 10, down);
        idle(1000);

        // Expected order: the first title moved to the end, as the item went to the last page and
        // the rest moved up.
        titles.add(titles.remove(0));
        assertEquals(titles, titles(tools));
    }

    @Test
    public void draggingTheFirstItemOntoTheThirdsPlaceReordersTheFolderAndTheOrderIsKept() throws Exception {
        Folder tools = openTools();
        List<String> titles = titles(tools);
        View first = tools.getItemsInReadingOrder().get(0);
        View third = tools.getItemsInReadingOrder().get(2);
        int[] to = new int[2];
        third.getLocationInWindow(to);
        // Dropped on the centre of the third item.
        drag(first, to[0] + third.getWidth() / 2f, to[1] + third.getHeight() / 2f, 1000);

        // The first item is expected in third place: A B C becomes B C A.
        titles.add(titles.remove(0));
        assertEquals(titles, titles(tools));
        // After a restart the same order must come back from storage.
        launcher = StandInApps.start();
        assertEquals(titles, titles(openTools()));
    }

    @Test
    public void withAnIconLiftedATapOnAnItemOfAnOpenFolderLiftsItToo() {
        // performLongClick returns true only if a handler took the long press, which lifts Camera.
        assertTrue(StandInApps.findItem(page(0), "Camera").performLongClick());
        idle(700);
        // While icons float, a tap on a folder opens it; the lifted icons wait on the rest seat.
        Folder tools = openTools();
        // With an icon already lifted, this tap lifts Clock out of the folder instead of starting
        // it.
        tap(itemOf(tools, "Clock"));

        assertEquals(2, tools.getInfo().countItems());
        assertNull(itemOf(tools, "Clock"));
        FloatingLayer layer = launcher.floatingLayer;
        List<String> lifted = new ArrayList<String>();
        for (int i = 0; i < layer.restSeatLayout.getChildCount(); i++) {
            // Each rest seat child holds in its tag the view whose title it shows.
            lifted.add(((TextView) layer.restSeatLayout.getChildAt(i).getTag()).getText().toString());
        }
        assertTrue(lifted.contains("Clock") && lifted.contains("Camera"));
    }

    /**
     * Leaves Tools with Calculator and Clock, lifts Camera, opens Tools and lifts Clock out of it:
     * the folder dissolves into a Calculator icon. Returns Clock's one proxy on the rest seat.
     */
    private View liftClockOutOfATwoAppFolder() throws Exception {
        FolderInfo tools = ((FolderIcon) StandInApps.findItem(page(0), "Tools")).getFolderInfo();
        // A copy is iterated so the loop does not depend on tools.items staying unchanged while
        // rows are deleted and the home screen reloads.
        for (ShortcutInfo item : new ArrayList<ShortcutInfo>(tools.items)) {
            if ("Calendar".contentEquals(item.title)) {
                deleteRow(item);
            }
        }
        assertTrue(StandInApps.findItem(page(0), "Camera").performLongClick());
        idle(700);
        tap(itemOf(openTools(), "Clock"));
        idle(1000);
        // With Clock out and one app left, Tools has been replaced by a plain Calculator icon.
        assertTrue(StandInApps.findItem(page(0), "Calculator") instanceof ShortcutIcon);
        ViewGroup restSeat = launcher.floatingLayer.restSeatLayout;
        List<View> proxies = new ArrayList<View>();
        for (int i = 0; i < restSeat.getChildCount(); i++) {
            if ("Clock".contentEquals(((TextView) restSeat.getChildAt(i).getTag()).getText())) {
                proxies.add(restSeat.getChildAt(i));
            }
        }
        // Exactly one proxy for Clock, so a duplicated lift fails here.
        assertEquals(1, proxies.size());
        return proxies.get(0);
    }

    @Test
    public void anItemLiftedOutOfATwoAppFolderIsPutDownInACellWithItsRow() throws Exception {
        // Music's cell is left free, and a click on Clock's proxy puts Clock there. (A tap through
        // the window reaches the proxy only once the window draws, which the host doesn't do.)
        deleteRow((ItemInfo) StandInApps.findItem(page(0), "Music").getTag());
        liftClockOutOfATwoAppFolder().performClick();
        idle(1000);
        launcher.onBackPressed();
        idle(1000);
        StandInApps.waitForHomeScreen(launcher);
        ShortcutInfo clock = (ShortcutInfo) StandInApps.findOnPages(launcher, "Clock").getTag();
        // The row is checked, not just the view, so Clock's place on the pages must have been
        // stored.
        assertTrue(row(clock.id).startsWith("Clock -100 "));

        launcher = StandInApps.start();
        // After a restart all three are plain icons, none inside a folder.
        for (String title : new String[] {"Clock", "Calculator", "Camera"}) {
            assertTrue(title, StandInApps.findOnPages(launcher, title) instanceof ShortcutIcon);
        }
    }

    @Test
    public void anItemLiftedOutOfADissolvedFolderThatBackPutsDownGoesIntoANewFolderWithItsRow() throws Exception {
        // The proxy's tag is Clock's view, whose own tag is its ShortcutInfo.
        ShortcutInfo clock = (ShortcutInfo) ((View) liftClockOutOfATwoAppFolder().getTag()).getTag();
        launcher.onBackPressed();
        idle(1000);
        StandInApps.waitForHomeScreen(launcher);
        // The folder is looked up in the model by Clock's new container id.
        FolderInfo folder = LauncherModel.folders.get(clock.container);
        assertNotNull(folder);
        assertTrue(row(clock.id).startsWith("Clock " + folder.id + " "));

        launcher = StandInApps.start();
        // The restarted launcher shows that folder by its title, with Clock as its first item.
        assertEquals("Clock", ((FolderIcon) StandInApps.findOnPages(launcher, folder.title.toString()))
                .getFolderInfo().items.get(0).title.toString());
    }

    @Test
    public void backClosesAnOpenFolder() {
        Folder folder = openTools();

        launcher.onBackPressed();
        idle(1000);
        assertNull(launcher.getOpenFolder());
        // The folder view is detached from its parent, not just hidden.
        assertNull(folder.getParent());
    }

    @Test
    public void aFolderTappedAgainRightAfterClosingOpensWhileThePagesReload() throws Exception {
        Folder tools = openTools();
        // Closing loads the pages again; the loader waits for the model until the folder is open.
        synchronized (launcher.model) {
            launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // The close starts a reload that the held lock keeps from finishing, so the tap below
            // reaches Tools while isLoading is still true.
            idle(400);
            assertTrue(launcher.workspace.isLoading());
            tap(StandInApps.findItem(page(0), "Tools"));
        }
        StandInApps.waitForHomeScreen(launcher);
        idle(1000);
        // The reload finishes once the lock is released, and the folder the tap opened must stay
        // open through it.
        assertTrue(tools.isOpened());

        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(1000);
        assertNull(launcher.getOpenFolder());
        StandInApps.waitForHomeScreen(launcher);
        // After the second close Tools is on the first page again once the pages reload.
        assertNotNull(StandInApps.findItem(page(0), "Tools"));
    }

    @Test
    public void renamingThroughTheTitleFieldStoresTheTitleAndAnEmptyTitleKeepsIt() {
        Folder folder = openTools();
        long id = folder.getInfo().id;
        TextView name = (TextView) folder.findViewById(com.obvitix.home.R.id.folder_name);

        // A tap on the name field starts editing.
        tap(name);
        assertTrue(folder.isEditingTitle());
        name.setText("Work");
        // Done ends editing and writes the new title into the folder's row.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(folder.isEditingTitle());
        assertEquals("Work", storedTitle(id));

        tap(name);
        // An empty name is not stored; the field shows the previous title again.
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Work", name.getText().toString());
        assertEquals("Work", storedTitle(id));
    }

    @Test
    public void aHomePressClosesAnOpenFolder() {
        Folder folder = openTools();

        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(1000);
        assertNull(launcher.getOpenFolder());
        assertNull(folder.getParent());
        // The folder's info is marked closed as well, and the first page is back at full opacity.
        assertFalse(folder.getInfo().isOpened);
        assertEquals(1f, page(0).getAlpha(), 0f);
    }
}
