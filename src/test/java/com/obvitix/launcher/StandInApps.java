package com.obvitix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The host's part for tests and the start: launchable stand-in apps on the device, and waiting
 * until the launcher has bound its home screen.
 */
public class StandInApps {

    // Package, activity, label, icon (a framework drawable).
    static final Object[][] APPS = {
            {"com.android.dialer", "DialtactsActivity", "Phone", android.R.drawable.sym_action_call},
            {"com.android.contacts", "PeopleActivity", "Contacts", android.R.drawable.ic_menu_myplaces},
            {"com.android.mms", "ConversationList", "Messages", android.R.drawable.sym_action_chat},
            {"com.android.browser", "BrowserActivity", "Browser", android.R.drawable.ic_menu_search},
            {"com.android.camera2", "CameraActivity", "Camera", android.R.drawable.ic_menu_camera},
            {"com.android.music", "MusicBrowserActivity", "Music", android.R.drawable.ic_media_play},
            {"com.android.settings", "Settings", "Settings", android.R.drawable.ic_menu_manage},
            {"com.android.calculator2", "Calculator", "Calculator", android.R.drawable.ic_menu_add},
            {"com.android.deskclock", "DeskClock", "Clock", android.R.drawable.ic_lock_idle_alarm},
            {"com.android.calendar", "AllInOneActivity", "Calendar", android.R.drawable.ic_menu_agenda},
            {"com.android.email", "Welcome", "Email", android.R.drawable.ic_dialog_email},
            {"com.android.vending", "AssetBrowserActivity", "Store", android.R.drawable.star_big_on},
            {"com.example.notes", "NotesActivity", "Notes", android.R.drawable.ic_menu_edit},
            {"com.example.weather", "WeatherActivity", "Weather", android.R.drawable.ic_dialog_info},
            {"com.example.gallery", "GalleryActivity", "Gallery", android.R.drawable.ic_menu_gallery},
            {"com.example.maps", "MapsActivity", "Maps", android.R.drawable.ic_dialog_map},
            {"com.example.recorder", "RecorderActivity", "Recorder", android.R.drawable.ic_btn_speak_now},
            {"com.example.radio", "RadioActivity", "Radio", android.R.drawable.ic_media_ff},
            {"com.example.files", "FilesActivity", "Files", android.R.drawable.ic_menu_save},
            {"com.example.news", "NewsActivity", "News", android.R.drawable.ic_menu_info_details},
            {"com.example.chess", "ChessActivity", "Chess", android.R.drawable.ic_menu_compass},
            {"com.example.torch", "TorchActivity", "Torch", android.R.drawable.ic_menu_view},
            {"com.example.tasks", "TasksActivity", "Tasks", android.R.drawable.ic_menu_today},
            {"com.example.scanner", "ScannerActivity", "Scanner", android.R.drawable.ic_menu_crop},
    };

    static ComponentName component(int app) {
        // For example, index 4 gives com.android.camera2/com.android.camera2.CameraActivity.
        return new ComponentName((String) APPS[app][0], APPS[app][0] + "." + APPS[app][1]);
    }

    static void install(Context context) {
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int app = 0; app < APPS.length; app++) {
            ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component(app));
            activity.nonLocalizedLabel = (String) APPS[app][2];
            activity.icon = (Integer) APPS[app][3];
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component(app), launchable);
        }
    }

    /**
     * The icon with the title on a page, the hotseat or a page of the hidden apps' list, or null.
     */
    static View findItem(ViewGroup page, String title) {
        // A CellLayout keeps its icons in getShortcutsAndWidgets. Other groups are searched
        // directly, and only their direct children.
        ViewGroup items = page instanceof CellLayout ? ((CellLayout) page).getShortcutsAndWidgets() : page;
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && title.contentEquals(((TextView) item).getText())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The icon with the title on a desktop page, or null.
     */
    public static View findOnPages(Launcher launcher, String title) {
        for (int i = 0; i < launcher.workspace.getPageCount(); i++) {
            View item = findItem(launcher.workspace.getCellLayoutOrNull(i), title);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Starts the launcher and waits for its home screen.
     */
    public static Launcher start() throws InterruptedException {
        // setup() runs the activity through create, start and resume, so the loader has begun.
        Launcher launcher = org.robolectric.Robolectric.buildActivity(Launcher.class).setup().get();
        waitForHomeScreen(launcher);
        return launcher;
    }

    /**
     * Runs the UI thread until the loader and the binding are done and no write that starts
     * another load is waiting on the worker.
     */
    static void waitForHomeScreen(Launcher launcher) throws InterruptedException {
        // After 20 s this returns without failing, and the caller's assertions report the missing
        // home screen.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            // The sleep gives the loader thread time; idle then runs what it posted to the UI
            // thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (!launcher.workspace.isLoading()) {
                // This also runs posts delayed by up to 100 ms before the worker is checked.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // A write still on the worker starts a new load once it is done.
                awaitWorker(ModelUtils::post);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while ((launcher.workspace.isLoading() || launcher.workspace.getPageCount() == 0)
                && System.currentTimeMillis() < deadline);
    }

    /**
     * For each launcher test's @After: waits until no loader thread and no write on the worker
     * is still running, so that nothing of the test reaches the next one's database or model.
     */
    public static void letTheLoadsFinish() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Loader threads are found only by this name.
            if ("Launcher.loader".equals(thread.getName())) {
                thread.join(20000);
                // A loader still running after 20 s fails the test.
                org.junit.Assert.assertFalse(thread.isAlive());
            }
        }
        awaitWorker(ModelUtils::post);
    }

    /**
     * Waits until the worker (ModelUtils::post, ImageManager::submit) has run what it was
     * handed before.
     */
    static void awaitWorker(java.util.function.Consumer<Runnable> worker) throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The latch falls when the worker reaches this task. Because it is queued after everything
        // handed to the worker before, those tasks are done when it falls, given that the worker
        // runs them in order.
        worker.accept(done::countDown);
        // A worker that does not get there within 20 s fails the test.
        org.junit.Assert.assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
    }
}
