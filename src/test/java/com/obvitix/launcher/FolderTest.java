package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private Launcher launcher;

    @Before
    public void startLauncher() throws Exception {
        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        StandInApps.waitForHomeScreen(launcher);
    }

    private static View findItem(ViewGroup layout, String title) {
        ViewGroup items = ((CellLayout) layout).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    private ViewGroup page(int index) {
        return (ViewGroup) launcher.workspace.getChildAt(index);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A tap on the view, through the window as a finger gives it.
     */
    private void tap(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = launcher.getWindow().getDecorView();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(press);
        window.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        idle(500);
    }

    private Folder openTools() {
        tap(findItem(page(0), "Tools"));
        Folder folder = launcher.getOpenFolder();
        assertNotNull(folder);
        assertTrue(folder.isOpened());
        return folder;
    }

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
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void tappingAFolderOpensItAndTappingAnItemStartsTheApp() {
        Folder folder = openTools();
        List<String> titles = titles(folder);
        assertEquals(3, titles.size());
        assertTrue(titles.contains("Calculator") && titles.contains("Clock") && titles.contains("Calendar"));

        tap(folder.getItemsInReadingOrder().get(titles.indexOf("Clock")));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StandInApps.component(8), started.getComponent());
    }

    @Test
    public void renamingThroughTheTitleFieldStoresTheTitleAndAnEmptyTitleKeepsIt() {
        Folder folder = openTools();
        long id = folder.getInfo().id;
        TextView name = (TextView) folder.findViewById(com.obvitix.home.R.id.folder_name);

        tap(name);
        assertTrue(folder.isEditingTitle());
        name.setText("Work");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(folder.isEditingTitle());
        assertEquals("Work", storedTitle(id));

        tap(name);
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
        assertFalse(folder.getInfo().isOpened);
        assertEquals(1f, page(0).getAlpha(), 0f);
    }
}
