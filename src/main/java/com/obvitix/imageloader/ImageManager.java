package com.obvitix.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.obvitix.launcher.EditLayoutType;
import com.obvitix.launcher.ItemType;
import com.obvitix.launcher.PreviewLoader;
import com.obvitix.launcher.ShortcutItem;
import com.obvitix.launcher.model.WidgetGroupItem;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the image work of edit mode on one background thread and hands results to the main thread.
 */
public class ImageManager {

    /**
     * With one thread at most, tasks run one at a time in the order submitted. The queue is
     * unbounded, so execute never rejects a task. The 30 s keep-alive does not apply to the single
     * core thread.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    private static Context appContext;

    /**
     * Keeps the application context that the request queue is made from.
     */
    public static synchronized void init(Context context) {
        // The application context is kept, so this static field holds no activity.
        appContext = context.getApplicationContext();
    }

    /**
     * The queue for network requests, made on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        // This stays null until init has run, and callers must allow for that.
        if (requestQueue == null && appContext != null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    /**
     * Loads images from the network through the request queue, keeping up to 4 MB of them in
     * memory.
     */
    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null && getRequestQueue() != null) {
            // The cache is given 4 * 1024 * 1024 = 4,194,304.
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(4 * 1024 * 1024));
        }
        return imageLoader;
    }

    public static void submit(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the tasks that have not started yet.
     */
    public static void cancelPending() {
        // A task that is already running is not stopped.
        executor.getQueue().clear();
    }

    /**
     * Loads the preview of a group (its package's icon) or of an item (its widget's preview, else
     * its icon) off the main thread; the callback gets it on the main thread.
     */
    public static void loadIcon(Context context, ItemType type, EditLayoutType layoutType,
            WidgetGroupItem group, ShortcutItem item, ImageCallback callback) {
        // onLoadStart runs on the caller's thread. The result comes back through mainHandler.
        callback.onLoadStart();
        submit(new PreviewLoader(context, type, layoutType, group, item, mainHandler, callback));
    }
}
