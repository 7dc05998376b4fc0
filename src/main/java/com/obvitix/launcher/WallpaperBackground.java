/*
 * Keeps one process-wide copy of the current wallpaper, a static image or a live wallpaper's
 * thumbnail, as a WallpaperDrawable that a registered view draws shifted by scroll position.
 * getInstance creates it on first call and refresh reloads it. Alpha and visibility are shared
 * state, and changes to them invalidate the view passed to setView.
 */
package com.obvitix.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvitix.imageloader.WallpaperHelper;

public class WallpaperBackground {
    private static WallpaperBackground instance;
    private boolean visible = false;
    private WallpaperDrawable drawable;
    private WallpaperManager wallpaperManager;
    private View view;
    private int width;
    private Rect bounds;
    private int height;
    private float alpha = 1.0f;
    private Context context;

    private WallpaperBackground(Context context) {
        // Keeps the application context so the singleton does not hold the context passed in.
        this.context = context.getApplicationContext();
        wallpaperManager = WallpaperManager.getInstance(context);
        loadWallpaper();
    }

    public static WallpaperBackground getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperBackground(context);
        }
        return instance;
    }

    /**
     * When no drawable comes back, the fields from the previous load are kept and returned.
     */
    private WallpaperDrawable loadWallpaper() {
        BitmapDrawable bitmapDrawable;

        if (wallpaperManager.getWallpaperInfo() == null) {
            bitmapDrawable = (BitmapDrawable) wallpaperManager.getDrawable();
        } else {
            PackageManager pm = context.getPackageManager();
            bitmapDrawable = (BitmapDrawable) wallpaperManager.getWallpaperInfo().loadThumbnail(pm);
        }

        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            ValueHolder holder = new ValueHolder();
            holder.value = 0;
            drawable = new WallpaperDrawable(context, bitmap, holder);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            bounds = new Rect();
        }

        // Releases the manager's cached copy; the bitmap stays referenced by the drawable.
        wallpaperManager.forgetLoadedWallpaper();
        return drawable;
    }

    public int getWidth() {
        return width;
    }

    public WallpaperDrawable getDrawable() {
        return drawable;
    }

    public void refresh() {
        WallpaperHelper.clearCachedWallpaper();
        loadWallpaper();
    }

    public void setAlpha(float alpha, boolean updateView) {
        this.alpha = alpha;
        if (view != null && drawable != null && updateView) {
            view.invalidate();
        }
    }

    /**
     * Nothing is drawn until a wallpaper has loaded.
     */
    public void drawWallpaper(Canvas canvas, float scrollX, float lastScrollX, int targetWidth, int targetHeight) {
        if (bounds != null && drawable != null) {
            bounds.left = (int) (scrollX - lastScrollX * (width - targetWidth));
            bounds.top = 0;
            bounds.right = width + bounds.left;
            bounds.bottom = targetHeight;

            // lastScrollX is a fraction of the scroll range: width 2160, target 1080, lastScrollX
            // 0.5 and scrollX 0 give left -540 and right 1620, showing the middle. A wallpaper
            // narrower than the target is stretched to the target width.
            bounds.left = (int) (scrollX - lastScrollX * (Math.max(width, targetWidth) - targetWidth));
            bounds.top = 0;
            bounds.right = bounds.left + Math.max(width, targetWidth);
            bounds.bottom = Math.max(height, targetHeight);

            // Maps alpha 0 to 1 onto 0 to 255: 0.5 gives 127.
            drawable.setAlpha((int) (alpha * 255));
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }

    public void setView(View thumbnailView) {
        view = thumbnailView;
    }

    /**
     * Visibility forces alpha to 1 or 0, replacing any value from setAlpha.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        alpha = visible ? 1.0f : 0;

        if (view != null && drawable != null) {
            view.invalidate();
        }
    }

    /**
     * Counts as shown only when visible and a wallpaper has loaded.
     */
    public boolean isShown() {
        return visible && drawable != null;
    }

    public int getHeight() {
        return height;
    }

    public void invalidateView() {
        if (view != null && drawable != null) {
            view.invalidate();
        }
    }
}
