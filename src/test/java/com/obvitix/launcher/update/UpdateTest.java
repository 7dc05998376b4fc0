package com.obvitix.launcher.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.LauncherApplication;
import com.obvitix.launcher.StandInApps;
import com.obvitix.launcher.preference.LauncherPreferences;
import com.obvitix.stubs.SecureProxy;
import com.obvitix.stubs.UpdateServer;
import com.obvitix.style.LayoutIds;
import com.obvitix.style.ViewIds;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The self-update against the update stand-in, which the JVM's proxy settings put in place of
 * api.updates.example (the check over https, the APK at the http address the check gives): the
 * check, About, the download with its notification, and the install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Application application;
    private HttpServer server;
    private SecureProxy secure;
    private UpdateServer updates;
    /**
     * The APK body is 100 KiB, or 102,400 bytes.
     */
    private final byte[] apk = new byte[100 * 1024];

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        for (int i = 0; i < apk.length; i++) {
            // Each byte is the low 8 bits of i*31, for example i = 9 gives 279, stored as 23; the
            // varied pattern makes a resume at the wrong offset fail the array comparison.
            apk[i] = (byte) (i * 31);
        }
        // Only the host is set here; the port is known only once startServer has bound the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    private void startServer(int versionCode) throws Exception {
        // The version name takes its last part from the code minus 100100, so 100103 gives "1.0.3"
        // and 100102 gives "1.0.2".
        updates = new UpdateServer("1.0." + (versionCode - 100100), versionCode, "<b>Faster pages</b>", apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // By default an HttpServer handles requests on one thread, so a held download would block
        // every other request; the pool lets them run side by side.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/apk/", updates);
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        secure = new SecureProxy();
        secure.server.createContext("/", updates);
        secure.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInApps.letTheLoadsFinish();
        if (server != null) {
            // Releasing a held download lets its handler return before the servers stop.
            updates.release();
            server.stop(0);
            secure.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void theFirstStartCheckStoresANewerVersionAndAboutShowsIt() throws Exception {
        startServer(100103);
        // Advancing the clock 61 minutes makes a check scheduled within the first hour come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        waitFor(() -> LauncherPreferences.getPreferences(application).getInt("latest_version_code", 0) == 100103);

        Activity about = openAbout();
        Preference update = aboutFragment(about).findPreference("update");
        assertEquals(about.getString(R.string.update_title_has_new_version), update.getTitle());
        // The summary is the version prefix followed by "1.0.3", the name made from 100103.
        assertEquals(about.getString(R.string.pref_summary_version_code) + "1.0.3", update.getSummary());
        assertEquals(View.VISIBLE, about.findViewById(R.id.img_version_code_flag).getVisibility());
    }

    @Test
    public void theDownloadPausesAndResumesThroughItsNotificationAndOffersTheInstall() throws Exception {
        startServer(100103);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with registered free blocks lets the download find room for the file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Slot 0 holds the last progress value and slot 1 holds the last status.
        final int[] progress = {0, 0};
        UpdateManager updateManager = ((LauncherApplication) application).getUpdateManager();
        updateManager.addListener(new ProgressRecorder(progress));
        updates.holdAfter(40 * 1024);

        // About's check finds the new version and offers it; its button starts the download.
        Activity about = openAbout();
        clickPreference(about, "update");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        waitFor(() -> progress[0] >= 40);

        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first click on the operate view pauses the download; after the release, the second
        // click resumes it, and the download is done when progress reaches 100 and the
        // notification is gone.
        clickNotification(notifications, R.id.img_update_notification_operate);
        updates.release();
        waitFor(() -> !updateManager.isDownloading());
        clickNotification(notifications, R.id.img_update_notification_operate);
        waitFor(() -> progress[0] == 100 && shadowOf(notifications).getNotification(0) == null);

        // The first request had no Range header; the resumed one asks for "bytes=4xxxx-", a
        // five-digit start between 40,000 and 49,999 that covers the 40,960 held bytes.
        assertNull(updates.ranges.get(0));
        assertTrue(updates.ranges.get(1).matches("bytes=4\\d{4}-"));
        File apkFile = new File(UpdateManager.updateDirectory, "com.obvitix.home100103.apk");
        // The file must equal the served body byte for byte, which proves the resumed part was
        // appended at the right offset.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));

        // The finished download offers the install, when the archive is this app signed alike.
        Signature signature = new Signature("0102");
        // The installed package and the archive are given the same signature, so the archive
        // counts as this app signed alike.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo("com.obvitix.home").signatures = new Signature[] {signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.obvitix.home";
        archive.signatures = new Signature[] {signature};
        shadowOf(application.getPackageManager()).setPackageArchiveInfo(apkFile.getPath(), archive);
        updateManager.showUpdateDialog(about);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent views the downloaded file with the package archive MIME type.
        assertEquals(apkFile.getPath(), install.getData().getPath());
    }

    @Test
    public void theAutomaticCheckDownloadsOnWifiAndPausesWhenWifiIsLost() throws Exception {
        startServer(100103);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Wifi is both the registered and the active network, so the automatic check is allowed to
        // download.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        final int[] progress = {0, 0};
        ((LauncherApplication) application).getUpdateManager().addListener(new ProgressRecorder(progress));
        updates.holdAfter(40 * 1024);
        // The automatic check comes due on the advanced clock and starts downloading over wifi.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        waitFor(() -> progress[0] >= 40);

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Wifi is removed and mobile made active, so the next connectivity broadcast finds no
        // wifi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // The first connectivity broadcast is the sticky one, which the receiver passes over.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        updates.release();
        // Waits for status 4 from the recorder after the release, and the finished APK file must
        // not exist.
        waitFor(() -> progress[1] == 4);
        assertFalse(new File(UpdateManager.updateDirectory, "com.obvitix.home100103.apk").exists());
    }

    @Test
    public void theUsersCheckSaysTheSameVersionIsTheLatest() throws Exception {
        startServer(100102);
        Activity about = openAbout();
        clickPreference(about, "update");
        // Both the one server check and the toast are polled for, since the toast follows the
        // background check.
        waitFor(() -> updates.checks == 1 && ShadowToast.getLatestToast() != null);
        assertEquals(about.getString(R.string.update_toast_latest_versioncode), ShadowToast.getTextOfLatestToast());
        // A version equal to the installed one is not stored, so the stored code stays at its
        // default of 0.
        assertEquals(0, LauncherPreferences.getPreferences(application).getInt("latest_version_code", 0));
    }

    @Test
    public void theAutoUpdateSwitchStopsTheDailyCheck() throws Exception {
        startServer(100103);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        waitFor(() -> updates.checks == 1);
        // A date change schedules another check, which comes due after 61 more minutes.
        application.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        waitFor(() -> updates.checks == 2);

        Activity settings = Robolectric.buildActivity(LauncherPreferences.class).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The first row of the settings list holds the auto-update switch.
        View row = list.getAdapter().getView(0, null, list);
        // The switch is driven by a touch down and up at (1,1) rather than by a click.
        tap(row.findViewById(ViewIds.lewaSwitchWidget));
        assertTrue(LauncherPreferences.getPreferences(application).getBoolean("is_close_auto_update", false));

        application.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // The real sleep gives any background check time to reach the server before the count is
        // read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, updates.checks);
    }

    @Test
    public void theLauncherRemindsOfTheStoredVersionOnItsFirstResumeAndItsButtonDownloads() throws Exception {
        startServer(100103);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // What an earlier run's check stored.
        LauncherPreferences.getPreferences(application).edit().putInt("latest_version_code", 100103)
                .putString("latest_version_info", "{\"name\":\"com.obvitix.home\",\"version_name\":\"1.0.3\","
                        + "\"version_code\":100103,\"title\":\"Faster pages\",\"description\":\"Pages turn <i>faster</i>\","
                        + "\"size\":\"100k\","
                        + "\"url\":\"http://api.updates.example" + updates.apkPath() + "\"}").commit();

        Robolectric.buildActivity(Launcher.class).setup();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals(application.getString(R.string.update_dialog_title) + " 1.0.3",
                ((TextView) reminder.findViewById(R.id.update_title)).getText().toString());
        // The description's HTML markup is not shown, so "<i>faster</i>" reads "faster".
        assertEquals("Pages turn faster", ((TextView) reminder.findViewById(R.id.update_description)).getText().toString());
        reminder.findViewById(R.id.btn_update).performClick();
        // The button starts a download, which shows up as one recorded range request.
        waitFor(() -> updates.ranges.size() == 1);
    }

    /**
     * The settings screen, and the About screen its "about" entry starts.
     */
    private Activity openAbout() {
        Activity settings = Robolectric.buildActivity(LauncherPreferences.class).setup().get();
        clickPreference(settings, "about");
        Intent started = shadowOf(settings).getNextStartedActivity();
        // About is another LauncherPreferences activity, built from the intent the "about" entry
        // started.
        return Robolectric.buildActivity(LauncherPreferences.class, started).setup().get();
    }

    /**
     * Returns the AboutFragment among the activity's fragments, or null when there is none.
     */
    private static AboutFragment aboutFragment(Activity about) {
        for (Fragment fragment : about.getFragmentManager().getFragments()) {
            if (fragment instanceof AboutFragment) {
                return (AboutFragment) fragment;
            }
        }
        return null;
    }

    private static void clickPreference(Activity activity, String key) {
        AboutFragment about = aboutFragment(activity);
        // About's entries sit in its fragment's view, while the plain settings list is found in
        // the window's decor view.
        View root = about != null ? about.getView() : activity.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view of the shown download notification, as the status bar would.
     */
    private void clickNotification(NotificationManager notifications, int id) {
        // The notification's RemoteViews are inflated into a throwaway parent so its views can be
        // clicked.
        View content = shadowOf(notifications).getNotification(0).contentView.apply(application, new FrameLayout(application));
        content.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up share one timestamp with zero meta state, and both land at (1,1) in the
        // view.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same polling as elsewhere: a 20 second deadline, with the main looper idled every 20 ms
        // so posted work runs.
        long end = System.nanoTime() + 20000000000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Records the last progress and status into the array shared with the test; the finish and
     * latest-version callbacks are ignored.
     */
    private static class ProgressRecorder implements UpdateCallback {
        final int[] progress;

        ProgressRecorder(int[] progress) {
            this.progress = progress;
        }

        public void onDownloadFinished() {
        }

        public void onProgress(int value) {
            progress[0] = value;
        }

        public void onStatusChanged(int status) {
            progress[1] = status;
        }

        public void onLatestVersion(int versionCode) {
        }
    }
}
