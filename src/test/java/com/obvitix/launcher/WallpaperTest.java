/*
 * Drives edit mode's wallpaper panel end to end on a started launcher. Setup writes generated
 * JPEGs, serves twelve pictures from a local HTTP server that the JVM proxy properties route
 * requests to, and Robolectric shadows play the download manager, the gallery and the cropper.
 * Each test enters edit mode by a long press, opens the panel and taps entries, then polls the UI
 * thread against a deadline until the wallpaper manager holds a bitmap and the path setting names
 * the expected file. Setup and teardown clear both folders, and teardown clears the proxy
 * properties and stops the server, so no file or request leaks into the next test.
 */
package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.obvitix.imageloader.ImageManager;
import com.obvitix.launcher.editmode.EditLayer;
import com.obvitix.launcher.model.WallpaperItem;
import com.obvitix.stubs.WallpaperServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Edit mode's wallpaper panel on the started launcher: the built-in and storage wallpapers, the
 * online list from the wallpaper stand-in (which the JVM's proxy settings put in place of
 * api.wallpaper.example), its downloads, and a gallery picture through the cropper.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Settings.System key that wallpaperPath reads to see which file was set last.
     */
    private static final String PATH_SETTING = "lewa_wallpaper_path";
    private Launcher launcher;
    private EditLayer editLayer;
    private File builtInFolder;
    private File storageFolder;
    private HttpServer server;
    private WallpaperServer wallpapers;

    @Before
    public void setUp() throws Exception {
        // Edit mode keeps the storage folder it saw first in the process; this test's storage is
        // put there.
        storageFolder = new File(EditLayer.externalWallpaperPath);
        // Three levels above the storage folder is taken as the storage root, so the shadowed
        // external storage holds the folder edit mode already uses.
        File storage = storageFolder.getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        builtInFolder = EditLayer.wallpaperDir;
        // Both folders are emptied first, since the tests count the listed entries exactly.
        clear(storageFolder);
        clear(builtInFolder);

        Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
        // Twelve pictures, picture01 to picture12, each 300 high and 200 + i * 10 wide: picture02
        // is 220 wide with colour (40, 80, 160), a width the download test checks.
        for (int i = 1; i <= 12; i++) {
            pictures.put(String.format("picture%02d", i), jpeg(200 + i * 10, 300, new Color(i * 20, 80, 160)));
        }
        wallpapers = new WallpaperServer(pictures);
        // Port 0 lets the system pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wallpapers", wallpapers);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        StandInApps.install(RuntimeEnvironment.getApplication());
        launcher = StandInApps.start();
        editLayer = launcher.getEditLayer();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Loads and worker writes are awaited before the server stops, so no request of theirs
        // fails midway.
        StandInApps.letTheLoadsFinish();
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        clear(storageFolder);
        clear(builtInFolder);
    }

    private static void clear(File folder) {
        // A folder that does not exist lists as null and is skipped.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * A solid-colour JPEG of the given size; the tests only check widths, which the lossy encoding
     * keeps.
     */
    private static byte[] jpeg(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static File write(File folder, String name, byte[] bytes) throws Exception {
        // Creates the folder and its parents when missing.
        folder.mkdirs();
        File file = new File(folder, name);
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the UI thread until the condition holds (background work and the network go on
     * meanwhile).
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Twenty seconds of wall time; each round sleeps 20 ms so background threads and the
        // server get on, then advances the main looper 20 ms, and fails with "timed out" past the
        // deadline.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            run(20);
        }
    }

    /**
     * Enters edit mode as a long press on a page does, and waits for the wallpaper files that it
     * loads on the launcher's worker.
     */
    private void enterEditMode() throws Exception {
        // The long click goes to the page the workspace shows.
        launcher.getWorkspace().getCurrentCellLayout().performLongClick();
        // The UI clock moves 1.5 seconds so the delayed work of entering has run before the worker
        // is awaited.
        run(1500);
        StandInApps.awaitWorker(ModelUtils::post);
    }

    private WallpaperAdapter openWallpaperPanel() {
        editLayer.wallpaperButton.performClick();
        run(1500);
        // While the wallpaper panel is open, the horizontal list's adapter is a WallpaperAdapter.
        return (WallpaperAdapter) editLayer.horizontalList.getAdapter();
    }

    private void tap(int position) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible one: position 3 with the first visible at 1 is child 2.
        View item = editLayer.horizontalList.getChildAt(position - editLayer.horizontalList.getFirstVisiblePosition());
        // The position is passed as the id too.
        editLayer.horizontalList.performItemClick(item, position, position);
        run(500);
    }

    private List<File> listedFiles(WallpaperAdapter adapter) {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only File entries are kept; the panel's other entries, such as the first two, are
            // skipped.
            if (adapter.getItem(i) instanceof File) {
                files.add((File) adapter.getItem(i));
            }
        }
        return files;
    }

    private Bitmap wallpaper() {
        // The bitmap the shadow holds for the system wallpaper, null until one is set.
        return shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private String wallpaperPath() {
        return Settings.System.getString(launcher.getContentResolver(), PATH_SETTING);
    }

    /**
     * Waits until the wallpaper is set from the path and the task that set it has finished (and
     * what it handed to the UI thread has run).
     */
    private void waitForWallpaper(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: a bitmap alone could be left from an earlier set, and the path
                // tells which file it came from.
                return wallpaper() != null && path.equals(wallpaperPath());
            }
        });
        // The worker task that set the wallpaper is awaited, then what it posted back runs.
        StandInApps.awaitWorker(ImageManager::submit);
        run(500);
    }

    /**
     * Pulls the panel from its start towards the right, as a finger does.
     */
    private void pull() {
        View layer = launcher.findViewById(com.obvitix.home.R.id.moved_layer);
        int[] location = new int[2];
        layer.getLocationInWindow(location);
        // Starts 10 px inside the layer's left edge at half its height.
        float x = location[0] + 10;
        float y = location[1] + layer.getHeight() / 2f;
        View window = launcher.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a twentieth of the width each, 20 ms apart: with a 600 px layer, 30 px per
        // step and 300 px in all by the tenth.
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + layer.getWidth() * step / 20f, y, 0));
        }
        // Released at half the width, 220 ms after the press.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
                x + layer.getWidth() / 2f, y, 0));
        run(500);
    }

    private List<String> onlineNames(WallpaperAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (WallpaperItem item : adapter.getOnlineItems()) {
            // Names as getPackageName gives them; the tests expect picture names there.
            names.add(item.getPackageName());
        }
        return names;
    }

    private WallpaperAdapter openOnlineList() throws Exception {
        final WallpaperAdapter adapter = openWallpaperPanel();
        View loading = launcher.findViewById(com.obvitix.home.R.id.loading_view);
        // Position 1 of the panel opens the online list.
        editLayer.horizontalList.performItemClick(editLayer.horizontalList.getChildAt(1), 1, 1);
        // Checked before the looper runs, while the list is still being fetched.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five online items that are also the adapter's whole count: the panel then lists
                // only the online page.
                return adapter.getOnlineItems().size() == 5 && adapter.getCount() == 5;
            }
        });
        assertEquals(View.GONE, loading.getVisibility());
        run(1000);
        return adapter;
    }

    @Test
    public void theBuiltInAndStorageWallpapersAreListedAndAPickedOneIsSet() throws Exception {
        File builtIn = write(builtInFolder, "sea.jpg", jpeg(300, 400, Color.BLUE));
        File stored = write(storageFolder, "hill.jpg", jpeg(320, 480, Color.GREEN));
        enterEditMode();

        WallpaperAdapter adapter = openWallpaperPanel();
        // Two entries ahead of the files, then the built-in file, then the storage one.
        assertEquals(4, adapter.getCount());
        assertEquals(1, editLayer.horizontalList.getChildAt(0).getId());
        assertEquals(builtIn, adapter.getItem(2));
        assertEquals(stored, adapter.getItem(3));

        tap(3);
        waitForWallpaper(stored.getAbsolutePath());
        assertEquals(320, wallpaper().getWidth());
        // The current wallpaper is kept as its panel position, here 3.
        assertEquals(3, LauncherApplication.getCurrentWallpaper());
        run(500);
        // The selection is marked only after the UI thread has run, so the looper is advanced
        // first.
        assertTrue(editLayer.horizontalList.getChildAt(3 - editLayer.horizontalList.getFirstVisiblePosition()).isSelected());
    }

    @Test
    public void theOnlineListShowsFiveEntriesAndTheNextFiveOnAPull() throws Exception {
        enterEditMode();
        final WallpaperAdapter adapter = openOnlineList();
        assertEquals(java.util.Arrays.asList("picture01", "picture02", "picture03", "picture04", "picture05"),
                onlineNames(adapter));
        final String thumbnail = WallpaperServer.BASE + "/thumbnails/picture01.jpg";
        assertEquals(thumbnail, adapter.getOnlineItems().get(0).getThumbnailUrl());
        assertEquals(WallpaperServer.BASE + "/images/picture01.jpg", adapter.getOnlineItems().get(0).getUrl());
        // Waits until the first thumbnail is fetched and cached.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherApplication.getThumbnail(thumbnail) != null;
            }
        });

        pull();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first name changes only once the next five are shown.
                return "picture06".equals(onlineNames(adapter).get(0));
            }
        });
        assertEquals(java.util.Arrays.asList("picture06", "picture07", "picture08", "picture09", "picture10"),
                onlineNames(adapter));
        // One request is expected to be counted for the list path, both pages of five included.
        assertEquals(1, wallpapers.requestCount("/wallpapers"));
    }

    /**
     * Plays the download manager: fetches the request's address and writes the file, or fails,
     * then tells of the finished download.
     */
    private DownloadManager.Request finishDownload(boolean success) throws Exception {
        DownloadManager manager = (DownloadManager) launcher.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request is the one just made.
        long id = 0;
        android.database.Cursor requests = manager.query(new DownloadManager.Query());
        for (boolean more = requests.moveToFirst(); more; more = requests.moveToNext()) {
            id = Math.max(id, requests.getLong(requests.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        requests.close();
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        if (success) {
            HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
            InputStream in = connection.getInputStream();
            File destination = new File(shadowOf(request).getDestination().getPath());
            destination.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            // Copies until read reports the end of the stream.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        }
        // The status is set before the broadcast, so the launcher's query on receipt sees the
        // result.
        shadowOf(request).setStatus(success ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        launcher.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        run(500);
        return request;
    }

    @Test
    public void aFinishedDownloadIsSetAndListedAndAFailedOneCanBeTriedAgain() throws Exception {
        enterEditMode();
        WallpaperAdapter adapter = openOnlineList();
        WallpaperItem item = adapter.getOnlineItems().get(1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) launcher.getSystemService(Context.DOWNLOAD_SERVICE));

        // In the online list, position 1 is item 1, picture02.
        tap(1);
        assertEquals(1, downloads.getRequestCount());
        assertTrue(item.isDownloading());
        finishDownload(false);
        assertFalse(item.isDownloading());
        // The failed request is gone, so a second tap may ask again.
        assertEquals(0, downloads.getRequestCount());

        tap(1);
        assertEquals(1, downloads.getRequestCount());
        assertTrue(item.isDownloading());
        File file = new File(storageFolder, "picture02.jpg");
        // The destination is the storage folder, named after the picture.
        assertEquals(Uri.fromFile(file), shadowOf(finishDownload(true)).getDestination());
        assertEquals(1, wallpapers.requestCount("/wallpapers/images/picture02.jpg"));
        waitForWallpaper(file.getAbsolutePath());
        // 200 + 2 * 10 = 220, picture02's width.
        assertEquals(220, wallpaper().getWidth());
        assertTrue(item.isDownloaded());
        assertFalse(item.isDownloading());

        // Closes the panel; reopened, it must list the downloaded file among its files.
        launcher.onBackPressed();
        run(1500);
        adapter = openWallpaperPanel();
        assertTrue(listedFiles(adapter).contains(file));
    }

    /**
     * Plays the gallery and the cropper for the picture asked for, and returns the cropped file.
     */
    private File pickAndCrop(File picked, byte[] cropped) throws Exception {
        ShadowActivity shadow = shadowOf(launcher);
        // The gallery is asked first; its result is the picked file's URI.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The cropper is started next on the picked picture, and its output extra names the file
        // it must write.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        File output = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        write(output.getParentFile(), output.getName(), cropped);
        // A successful result with no data; the launcher is expected to read the written output
        // file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        return output;
    }

    @Test
    public void aPickedAndCroppedGalleryPictureIsSetAndListedOnce() throws Exception {
        // The cropped file the launcher writes, which must be set as the wallpaper and listed
        // once.
        File custom = new File(storageFolder, "com.obvitix.customwallpaper.jpg");
        List<File> others = new ArrayList<File>();
        for (String name : new String[] {"a.jpg", "m.jpg", "z.jpg"}) {
            others.add(write(storageFolder, name, jpeg(240, 360, Color.ORANGE)));
        }
        File picked = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery"), "cat.jpg",
                jpeg(600, 800, Color.RED));
        enterEditMode();

        // Widths 320 then 360 tell the two crops apart.
        for (int time = 0; time < 2; time++) {
            // The second time the custom wallpaper is already there and among the listed files.
            WallpaperAdapter adapter = openWallpaperPanel();
            tap(0);
            pickAndCrop(picked, jpeg(320 + time * 40, 480, Color.MAGENTA));
            waitForWallpaper(custom.getAbsolutePath());
            assertEquals(320 + time * 40, wallpaper().getWidth());
            run(500);
            List<File> listed = listedFiles(adapter);
            // Three other files plus the custom one, both times: the second crop replaces the
            // first instead of adding an entry.
            assertEquals(listed.toString(), others.size() + 1, listed.size());
            assertTrue(listed.containsAll(others));
            assertTrue(listed.contains(custom));
            // The current wallpaper is the custom file's position in the panel.
            assertEquals(adapter.getPosition(custom.getAbsolutePath()), LauncherApplication.getCurrentWallpaper());
            launcher.onBackPressed();
            run(1500);
            // Emptying the path setting keeps the second round's wait from passing on the first
            // round's path.
            Settings.System.putString(launcher.getContentResolver(), PATH_SETTING, "");
        }
    }
}
