/*
 * Drives the launcher under Robolectric to check its widgets end to end: listing them in the
 * edit-mode panel, adding them by click or drag, binding app widgets to host ids, storing them in
 * the favorites table, keeping them over a restart, redrawing the time/date widget, auto-advancing
 * flippers, and moving or deleting them by drag. Each test starts from startLauncher, which
 * registers one clock provider and its package with the shadows, then builds the activity and
 * waits for the home screen. Helpers find a widget's holder on a page by its tag, read its stored
 * row back through the content resolver, and replay touch gestures on the drag layer while moving
 * the main looper's clock. RecordingAppWidgetHost collects deleted ids in a static list that a
 * test polls from its own thread.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Advanceable;
import android.widget.ImageView;

import com.obvitix.home.R;
import com.obvitix.launcher.model.WidgetGroupItem;
import com.obvitix.launcher.widget.WidgetManager;
import com.obvitix.stubs.WeatherProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;

/**
 * Both shadows below are installed for every test of the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetsTest.RecordingAppWidgetHost.class, WidgetsTest.NoWallpaper.class})
// The time/date widget draws its lines with the real graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * The host as Robolectric has it, also keeping the ids given back to the system.
     */
    @Implements(AppWidgetHost.class)
    public static class RecordingAppWidgetHost extends ShadowAppWidgetHost {
        /**
         * Static because Robolectric creates the shadow instances itself, so a test reaches the
         * ids only through the class; the list grows over the whole run.
         */
        static final List<Integer> deleted = new ArrayList<Integer>();

        /**
         * Overrides the shadow's deletion, so the id is recorded instead.
         */
        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            // Locked on the list itself, since the test polls it from its own thread while
            // sleeping.
            synchronized (deleted) {
                deleted.add(appWidgetId);
            }
        }
    }

    /**
     * A device without a wallpaper picture; Robolectric's own WallpaperManager shadow names a class
     * that SDK 35 lacks and cannot be loaded.
     */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            // With no drawable the launcher sees a device without a wallpaper picture.
            return null;
        }
    }

    /**
     * A widget's flipper: counts how often it was advanced.
     */
    static class Flipper extends View implements Advanceable {
        /**
         * Number of advance() calls; the auto-advance test expects one per twenty-second period.
         */
        int advanced;

        Flipper(Context context) {
            super(context);
        }

        @Override
        public void advance() {
            advanced++;
        }

        /**
         * The host's notice before advancing is ignored; only advance() counts.
         */
        @Override
        public void fyiWillBeAdvancedByHostKThx() {
        }
    }

    // The only provider registered in setup, so addClockWidget's get(0) of the installed providers
    // returns it.
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInApps.install(context);
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = CLOCK;
        clock.label = "Clock";
        // The view id the host looks for to auto-advance; the auto-advance test gives its flipper
        // this same id.
        clock.autoAdvanceViewId = 0x7f0a0001;
        // Two cells wide, one high.
        clock.minWidth = 110;
        clock.minHeight = 40;
        // Registered before the activity is built, so the launcher's first load of providers
        // already includes it.
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(clock);
        // Binding succeeds without asking, so a click or a drop binds the widget directly.
        shadowOf(AppWidgetManager.getInstance(context)).setAllowedToBindAppWidgets(true);
        // The provider's package gets an installed application entry with an icon, so the package
        // manager can resolve it.
        PackageInfo clockApp = new PackageInfo();
        clockApp.packageName = CLOCK.getPackageName();
        clockApp.applicationInfo = new ApplicationInfo();
        clockApp.applicationInfo.packageName = CLOCK.getPackageName();
        clockApp.applicationInfo.icon = android.R.drawable.ic_lock_idle_alarm;
        shadowOf(context.getPackageManager()).installPackage(clockApp);
        start();
    }

    private void start() throws Exception {
        // setup() runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        StandInApps.waitForHomeScreen(launcher);
    }

    private void restart() throws Exception {
        // A full teardown and a new activity, so what the test sees afterwards comes from what the
        // launcher stored.
        controller.pause().stop().destroy();
        start();
    }

    // Returns the first child whose tag is an ItemHolder of that provider, or null; the page must
    // be a CellLayout.
    private static ItemHolder widgetOn(ViewGroup page, ComponentName provider) {
        ViewGroup items = ((CellLayout) page).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            Object tag = items.getChildAt(i).getTag();
            if (tag instanceof ItemHolder && provider.equals(((ItemHolder) tag).componentName)) {
                return (ItemHolder) tag;
            }
        }
        return null;
    }

    // Reads the favorites row by its _id; null when no row exists, which the tests use to prove a
    // deletion.
    private ContentValues row(long id) {
        Cursor cursor = launcher.getContentResolver().query(LauncherModel.FAVORITES_URI, null, "_id=?",
                new String[] {String.valueOf(id)}, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        } finally {
            // Closed in the finally block, so the early null return also closes the cursor.
            cursor.close();
        }
    }

    // Puts the clock on the second page at cell {0, 3}, with the span getSpanForWidget gives for
    // its minimum size, and returns its holder, or null if it is not there.
    private ItemHolder addClockWidget() throws Exception {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(launcher).getInstalledProviders().get(0);
        launcher.addItem(new WidgetItem(info, null, null), -100L, 1, new int[] {0, 3},
                Launcher.getSpanForWidget(launcher, info), null);
        StandInApps.waitForHomeScreen(launcher);
        return widgetOn((ViewGroup) launcher.workspace.getChildAt(1), CLOCK);
    }

    private void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Enters edit mode and opens its widget panel once the panel's entries are loaded.
     */
    private ViewGroup openWidgetPanel() throws Exception {
        // The first page is full of apps; the second has room.
        launcher.workspace.setCurrentPage(1);
        // Edit mode is entered in its vertical layout before the panel's button is clicked.
        launcher.setEditModeOrientation(com.obvitix.launcher.editmode.EditModeOrientation.VERTICAL);
        idle(1000);
        // The entries are loaded on the launcher's worker, one task after the other.
        StandInApps.awaitWorker(ModelUtils::post);
        // The widget button of edit mode opens the panel filled with the loaded entries.
        launcher.findViewById(R.id.fun_item_widget).performClick();
        idle(3000);
        ViewGroup panel = (ViewGroup) launcher.findViewById(R.id.edit_mode_scroll_ll);
        // The tiles' previews are loaded off the main thread; a tile without one adds nothing.
        long deadline = System.currentTimeMillis() + 20000;
        // i moves on only once tile i shows a preview; otherwise a real sleep gives the loading
        // thread time and a looper idle lets its posted result land. The child count is read again
        // on each pass, and after twenty real seconds the panel is returned as it is.
        for (int i = 0; i < panel.getChildCount() && System.currentTimeMillis() < deadline; ) {
            if (((ImageView) panel.getChildAt(i).findViewById(R.id.item_iv)).getDrawable() != null) {
                i++;
            } else {
                Thread.sleep(20);
                idle(100);
            }
        }
        return panel;
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        // Waits for outstanding loads, so work started by one test does not run into the next.
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void theWidgetPanelListsTheBuiltInGroupAndAnAppWidgetAndAddsFromBoth() throws Exception {
        // Starts in 24-hour format, so the switch to 12 hours at the end gives a wider date.
        Settings.System.putString(launcher.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The weather provider must exist under its authority before rows can be inserted into it.
        Robolectric.buildContentProvider(WeatherProvider.class).create("com.obvitix.weather");
        ContentValues weather = new ContentValues();
        weather.put("sort", "2");
        weather.put("temperature", "23");
        launcher.getContentResolver().insert(Uri.parse("content://com.obvitix.weather/"), weather);
        ViewGroup panel = openWidgetPanel();
        View homeGroup = null;
        View clockTile = null;
        // The built-in group is found by its WidgetGroupItem tag and group id, the app widget by
        // the WidgetItem kept under widget_list_item_tag.
        for (int i = 0; i < panel.getChildCount(); i++) {
            View tile = panel.getChildAt(i);
            if (tile.getTag() instanceof WidgetGroupItem
                    && "com.obvitix.home".equals(((WidgetGroupItem) tile.getTag()).getGroupId())) {
                homeGroup = tile;
            }
            Object item = tile.getTag(R.id.widget_list_item_tag);
            if (item instanceof WidgetItem && CLOCK.equals(((WidgetItem) item).componentName)) {
                clockTile = tile;
            }
        }
        assertNotNull(homeGroup);
        assertNotNull(clockTile);

        // The built-in group opens its list; its first row is the time/date widget, which goes on
        // the current page.
        homeGroup.performClick();
        idle(1000);
        ListView list = (ListView) launcher.findViewById(R.id.app_widget_list);
        // The first row is built straight from the adapter, and performItemClick calls the list's
        // item listener as a tap would.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        StandInApps.waitForHomeScreen(launcher);
        // The time/date widget's component is taken from the first of WidgetManager's infos.
        ComponentName timeDate = WidgetManager.getInstance().getWidgetInfos().get(0).componentName;
        ItemHolder widget = widgetOn((ViewGroup) launcher.workspace.getChildAt(1), timeDate);
        assertNotNull(widget);
        ContentValues stored = row(widget.id);
        assertEquals(4, (int) stored.getAsInteger("itemType"));
        assertEquals(-100, (int) stored.getAsInteger("appWidgetId"));
        // The screen column holds the page's screen id, not its index 1.
        assertEquals(((CellLayout) launcher.workspace.getChildAt(1)).getScreenId(), (long) stored.getAsLong("screen"));

        // The app widget flies to the page and is bound to an id of the host.
        clockTile.performClick();
        // The tile flies to the page for 250 ms; the widget is added when it lands.
        idle(300);
        // Waits for the model to store the widget and put it on the page.
        StandInApps.waitForHomeScreen(launcher);
        widget = widgetOn((ViewGroup) launcher.workspace.getChildAt(1), CLOCK);
        assertNotNull(widget);
        assertEquals(CLOCK, AppWidgetManager.getInstance(launcher).getAppWidgetInfo(widget.appWidgetId).provider);
        // The host view carries the same id as the holder and the stored row.
        assertEquals(widget.appWidgetId, ((AppWidgetHostView) widget.view).getAppWidgetId());
        stored = row(widget.id);
        assertEquals(widget.appWidgetId, (int) stored.getAsInteger("appWidgetId"));
        // Two by one, from the provider's minimum size of 110 by 40 set in setup.
        assertEquals(2, (int) stored.getAsInteger("spanX"));
        assertEquals(1, (int) stored.getAsInteger("spanY"));

        // After the restart both widgets must come back from the database alone.
        restart();
        assertNotNull(widgetOn((ViewGroup) launcher.workspace.getChildAt(1), CLOCK));
        widget = widgetOn((ViewGroup) launcher.workspace.getChildAt(1), timeDate);
        assertNotNull(widget);
        ImageView weatherView = (ImageView) widget.view.findViewById(R.id.widget_weather);
        // Copied, so the comparison below still holds if the widget redraws into the same bitmap.
        Bitmap shown = ((BitmapDrawable) weatherView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        // The weather app's change is drawn anew.
        weather.put("temperature", "-8");
        // The update goes through the weather provider; 100 ms of looper time lets the widget's
        // redraw run.
        launcher.getContentResolver().update(Uri.parse("content://com.obvitix.weather/"), weather, null, null);
        idle(100);
        Bitmap now = ((BitmapDrawable) weatherView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // sameAs compares pixels, so the drawn temperature must differ from the one read at 23.
        assertFalse(shown.sameAs(now));

        // A wider temperature, and the date in 12 hours (with its morning or afternoon mark), get
        // wider bitmaps, not the first ones' widths.
        weather.put("temperature", "-18");
        launcher.getContentResolver().update(Uri.parse("content://com.obvitix.weather/"), weather, null, null);
        idle(100);
        // "-18" has one character more than "-8", so its bitmap must be wider than the one just
        // drawn.
        assertTrue(((BitmapDrawable) weatherView.getDrawable()).getBitmap().getWidth() > now.getWidth());
        ImageView dateView = (ImageView) widget.view.findViewById(R.id.widget_date);
        int dateWidth = ((BitmapDrawable) dateView.getDrawable()).getBitmap().getWidth();
        Settings.System.putString(launcher.getContentResolver(), Settings.System.TIME_12_24, "12");
        // The time-changed broadcast makes the widget read the 12/24 setting again.
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle(100);
        assertTrue(((BitmapDrawable) dateView.getDrawable()).getBitmap().getWidth() > dateWidth);
    }

    private void touch(ViewGroup layer, int action, float x, float y, long down, long time) {
        // Event with the given down and event times and no meta state, given straight to the layer
        // in its own coordinates, then recycled.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
        layer.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTileOfThePanelDraggedOntoThePageIsAddedWhereItIsLetGo() throws Exception {
        ViewGroup panel = openWidgetPanel();
        View clockTile = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            Object item = panel.getChildAt(i).getTag(R.id.widget_list_item_tag);
            if (item instanceof WidgetItem && CLOCK.equals(((WidgetItem) item).componentName)) {
                clockTile = panel.getChildAt(i);
            }
        }
        ViewGroup dragLayer = launcher.getDragLayer();
        int[] layer = new int[2];
        int[] tile = new int[2];
        int[] page = new int[2];
        dragLayer.getLocationInWindow(layer);
        clockTile.getLocationInWindow(tile);
        View pageView = launcher.workspace.getChildAt(1);
        pageView.getLocationInWindow(page);
        // Ten pixels inside the tile's top left corner, turned from window coordinates into
        // drag-layer ones by subtracting the layer's position.
        float fromX = tile[0] - layer[0] + 10;
        float fromY = tile[1] - layer[1] + 10;
        // The left end of the page's third row.
        float toX = page[0] - layer[0] + pageView.getWidth() * 0.1f * pageView.getScaleX();
        // Scaled because edit mode may shrink the page: a page 1000 px high at scale 0.8 gives 0.6
        // × 1000 × 0.8 = 480 px below its top.
        float toY = page[1] - layer[1] + pageView.getHeight() * 0.6f * pageView.getScaleY();

        long down = android.os.SystemClock.uptimeMillis();
        // The down comes first so the moves belong to the same gesture; the long click then starts
        // the drag.
        touch(dragLayer, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, down, down);
        clockTile.performLongClick();
        // Five moves 100 ms apart, each a fifth further along the line: step 3 is at 60% of the
        // way.
        for (int step = 1; step <= 5; step++) {
            touch(dragLayer, android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5,
                    fromY + (toY - fromY) * step / 5, down, down + 100 * step);
        }
        // Let go at the target 600 ms after the down.
        touch(dragLayer, android.view.MotionEvent.ACTION_UP, toX, toY, down, down + 600);
        idle(1000);

        ItemHolder widget = widgetOn((ViewGroup) launcher.workspace.getChildAt(1), CLOCK);
        assertNotNull(widget);
        ContentValues stored = row(widget.id);
        // Column 0, row 2 is the left end of the third row aimed at.
        assertEquals(0, (int) stored.getAsInteger("cellX"));
        assertEquals(2, (int) stored.getAsInteger("cellY"));
        assertEquals(CLOCK, AppWidgetManager.getInstance(launcher).getAppWidgetInfo(widget.appWidgetId).provider);
    }

    @Test
    public void autoAdvanceAdvancesAWidgetsFlipperEveryTwentySeconds() throws Exception {
        ItemHolder widget = addClockWidget();
        Flipper flipper = new Flipper(launcher);
        // Same id as the provider's autoAdvanceViewId, so the host finds the flipper inside the
        // widget's view.
        flipper.setId(0x7f0a0001);
        ((ViewGroup) widget.view).addView(flipper);

        // 21 seconds pass one twenty-second period; 42 in all pass two, hence the counts 1 and 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(1, flipper.advanced);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(2, flipper.advanced);
    }

    /**
     * Long-presses the widget, drags it through the points (x, y, ...) of the drag layer, resting
     * at each, and lets it go at the last.
     */
    private void dragWidget(ItemHolder widget, float... points) {
        DragLayer dragLayer = launcher.getDragLayer();
        int[] at = new int[2];
        // The gesture starts 5 px inside the widget's top left corner, in drag-layer coordinates.
        dragLayer.getLocationInDragLayer(widget.view, at);
        long down = android.os.SystemClock.uptimeMillis();
        touch(dragLayer, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, down, down);
        // A second of looper time with the finger down lets the long press fire.
        idle(1000);
        // The drag layer takes the gesture over from the widget at the first move.
        touch(dragLayer, android.view.MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 5, down, down + 1000);
        // Points come in x, y pairs; a rest of 600 ms at each lets an edge hold turn the page or
        // the cells make room.
        for (int i = 0; i < points.length; i += 2) {
            touch(dragLayer, android.view.MotionEvent.ACTION_MOVE, points[i], points[i + 1], down, down + 1000);
            idle(600);
        }
        // Let go at the last pair; event times are fixed offsets from the down, not the looper's
        // clock.
        touch(dragLayer, android.view.MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1],
                down, down + 2000);
        idle(100);
    }

    /** The point of the drag layer in the middle of spanX by spanY cells from (cellX, cellY) of a page. */
    private float[] middleOf(int cellX, int cellY, int spanX, int spanY) {
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(launcher.workspace, at);
        // Measured from the workspace's origin with page 0's padding and cell size for whichever
        // page is shown; for (0, 2) spanning 2 by 2 it is one cell width and three cell heights
        // past the padding.
        return new float[] {at[0] + page(0).getPaddingLeft() + (cellX + spanX / 2f) * page(0).getCellWidth(),
                at[1] + page(0).getPaddingTop() + (cellY + spanY / 2f) * page(0).getCellHeight()};
    }

    private CellLayout page(int index) {
        return (CellLayout) launcher.workspace.getChildAt(index);
    }

    @Test
    public void aLongPressDragsAWidgetToFreeCellsOfAnotherPageAndTheOtherOntoTheDeleteBar() throws Exception {
        // The clock goes to cell (0, 3) of the second page.
        addClockWidget();
        launcher.workspace.setCurrentPage(1);
        WidgetItem timeDate = new WidgetItem(WidgetManager.getInstance().getWidgetInfos().get(0));
        // true when the time/date widget found room on the current, second page.
        assertTrue(launcher.addEmbeddedWidget(timeDate));
        // A third, empty page gives the moved widget free cells.
        launcher.workspace.addScreenAt(2);
        StandInApps.waitForHomeScreen(launcher);
        ItemHolder widget = widgetOn(page(1), timeDate.componentName);

        // Held at the right edge the next page comes; let go there, the widget takes the free cells.
        float[] to = middleOf(0, 2, 2, 2);
        // First held 2 px from the right edge at the target's height, so the next page comes, then
        // moved to the middle of cells (0, 2) to (1, 3) and let go.
        dragWidget(widget, launcher.getDragLayer().getWidth() - 2, to[1], to[0], to[1]);
        StandInApps.waitForHomeScreen(launcher);
        assertNull(widgetOn(page(1), timeDate.componentName));
        assertEquals(page(2).getScreenId(), (long) row(widget.id).getAsLong("screen"));
        assertEquals(0, (int) row(widget.id).getAsInteger("cellX"));
        assertEquals(2, (int) row(widget.id).getAsInteger("cellY"));

        // The other, let go on the delete bar, leaves with its row and its id.
        launcher.workspace.setCurrentPage(1);
        idle(1000);
        ItemHolder clock = widgetOn(page(1), CLOCK);
        // Let go at the drag layer's horizontal middle, half the delete bar's height down, which
        // is on the bar.
        dragWidget(clock, launcher.getDragLayer().getWidth() / 2f, launcher.findViewById(R.id.delete_target).getHeight() / 2f);
        // Polled in real time for up to five seconds, as the id may be given back off the main
        // thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (!RecordingAppWidgetHost.deleted.contains(clock.appWidgetId) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(RecordingAppWidgetHost.deleted.contains(clock.appWidgetId));
        // The row is gone as well as the id.
        assertNull(row(clock.id));

        restart();
        assertNull(widgetOn(page(1), CLOCK));
        // After the restart the moved widget sits at cell (0, 2) of the third page.
        assertSame(widgetOn(page(2), timeDate.componentName).view, page(2).getChildAtCell(0, 2));
    }

    @Test
    public void aWidgetLetGoWhereItsSpanDoesNotFitStaysWhereItWas() throws Exception {
        ItemHolder clock = addClockWidget();
        launcher.workspace.setCurrentPage(1);
        idle(1000);
        // Held at the left edge the first page, full of apps, comes.
        float[] to = middleOf(0, 0, 2, 1);
        // Held 2 px from the left edge so the first page comes, then let go on its cells.
        dragWidget(clock, 2, to[1], to[0], to[1]);
        // The page did change, yet the widget is back at (0, 3) of the second page, shown, and its
        // row keeps row 3.
        assertEquals(0, launcher.workspace.getCurrentPage());
        assertSame(clock.view, page(1).getChildAtCell(0, 3));
        assertEquals(View.VISIBLE, clock.view.getVisibility());
        assertEquals(3, (int) row(clock.id).getAsInteger("cellY"));
    }
}
