package com.obvitix.imageloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obvitix.launcher.EditLayoutType;
import com.obvitix.launcher.ItemType;
import com.obvitix.launcher.ShortcutItem;
import com.obvitix.launcher.model.WidgetGroupItem;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the image work of edit mode on one background thread and hands results to the main thread.
 */
public class ImageManager {

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static RequestQueue requestQueue;

    private static Context appContext;

    /**
     * Keeps the application context that the request queue is made from.
     */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The queue for network requests, made on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null && appContext != null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public static void submit(Runnable task) {
        executor.execute(task);
    }

    /**
     * Drops the tasks that have not started yet.
     */
    public static void cancelPending() {
        executor.getQueue().clear();
    }

    /**
     * Loads the icon of a group (its package's icon) or of an item (its component's icon) off the
     * main thread, and always calls back, with null when there is none.
     */
    public static void loadIcon(final Context context, final ItemType type, EditLayoutType layoutType,
            final WidgetGroupItem group, final ShortcutItem item, final ImageCallback callback) {
        callback.onLoadStart();
        submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    PackageManager pm = context.getPackageManager();
                    Drawable drawable = null;
                    if (type == ItemType.GROUP && group != null) {
                        drawable = pm.getApplicationIcon(group.getGroupId());
                    } else if (item != null && item.getComponentName() != null) {
                        drawable = pm.getApplicationIcon(item.getComponentName().getPackageName());
                    }
                    if (drawable != null) {
                        int width = Math.max(1, drawable.getIntrinsicWidth());
                        int height = Math.max(1, drawable.getIntrinsicHeight());
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        drawable.setBounds(0, 0, width, height);
                        drawable.draw(new Canvas(bitmap));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(result);
                    }
                });
            }
        });
    }
}
