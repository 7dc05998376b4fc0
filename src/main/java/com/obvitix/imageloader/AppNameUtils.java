package com.obvitix.imageloader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvitix.launcher.DimenUtils;
import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.Workspace;
import com.obvitix.launcher.config.StoragePaths;
import com.obvitix.launcher.model.WallpaperItem;
import com.obvitix.launcher.model.WidgetGroupItem;
import com.obvitix.launcher.widget.WidgetInfo;
import com.obvitix.launcher.widget.WidgetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small launcher-wide helpers: debug logging, and edit mode's animations,
 * widget and wallpaper lists and image files.
 */
public class AppNameUtils {

    // How far the workspace shrinks while edit mode shows its panel.
    private static final float EDIT_MODE_SCALE = 0.8f;
    /**
     * One shared ApiConfig serves every caller; it holds no state.
     */
    private static final ApiConfig apiConfig = new ApiConfig();

    /**
     * Notes whether icons are lifted into the floating layer.
     */
    public static void setFloatingMode(Context context, boolean floating) {
        log("Launcher", "floating mode " + floating);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static ApiConfig getApiConfig() {
        return apiConfig;
    }

    /**
     * Shrinks the workspace towards its top when edit mode comes in and grows it back when it
     * leaves, over 500 ms or at once.
     */
    public static void animateEditMode(Launcher launcher, boolean enter, boolean animate, int page) {
        Workspace workspace = launcher.getWorkspace();
        float scale = enter ? EDIT_MODE_SCALE : 1f;
        // The pivot is the top centre, so the page shrinks toward its top edge and stays centred
        // across. For example, a width of 1080 puts the pivot x at 540.
        workspace.setPivotX(workspace.getWidth() / 2f);
        workspace.setPivotY(0f);
        log("AppNameUtils", "animateEditMode enter: " + enter + " page: " + page);
        // Each animator is given only its end value, so it starts from the current scale and an
        // interrupted change carries on from there.
        if (animate) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(workspace, View.SCALE_X, scale),
                    ObjectAnimator.ofFloat(workspace, View.SCALE_Y, scale));
            set.setDuration(500);
            set.start();
        } else {
            workspace.setScaleX(scale);
            workspace.setScaleY(scale);
        }
    }

    /**
     * The status bar is hidden while edit mode is on.
     */
    public static void updateStatusBar(Launcher launcher, boolean editMode) {
        if (editMode) {
            // FLAG_FULLSCREEN hides the status bar for this window only.
            launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Starts animating the property of the view, if it is still there, after the delay.
     */
    public static Animator createAnimator(Property<View, Float> property, WeakReference<View> reference, long duration,
            long delay, float from, float to, Animator.AnimatorListener listener, TimeInterpolator interpolator) {
        // Once the view has been collected, no animator is made and null is returned. Callers must
        // allow for null.
        View view = reference.get();
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // The animator has already started; it is returned so the caller can cancel it or listen
        // to it.
        animator.start();
        return animator;
    }

    public static Animator createAlphaAnimator(View view, long duration, long delay, float from, float to,
            Animator.AnimatorListener listener) {
        // A null view gives a reference that yields null, so this returns null too.
        return createAnimator(View.ALPHA, new WeakReference<View>(view), duration, delay, from, to, listener, null);
    }

    public static int getDrawableResId(Context context, String name) {
        return DimenUtils.getResourceId(context, "drawable", name);
    }

    public static boolean isNetworkAvailable(Context context) {
        return DimenUtils.isNetworkConnected(context);
    }

    public static void showLoading(ImageView loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideLoadingView(ImageView loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * An online wallpaper is left out of the online list once it is in the download folder.
     */
    public static boolean isExcluded(String packageName) {
        // The file name is the package name plus ".jpg". getLocalPath builds the same path, so
        // both must change together.
        return packageName != null && new File(StoragePaths.WALLPAPER_DOWNLOAD_DIR, packageName + ".jpg").exists();
    }

    public static String getLocalPath(WallpaperItem item) {
        // This is the same path rule as isExcluded.
        return new File(StoragePaths.WALLPAPER_DOWNLOAD_DIR, item.getPackageName() + ".jpg").getAbsolutePath();
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The file behind a content or file uri, or null.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri is read directly. Any other uri goes to the content resolver's "_data"
        // column. The result is null when there is no cursor or no row.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed on every path, also when reading it throws.
            cursor.close();
        }
    }

    /**
     * What can be added to a page, by group: app widget providers and shortcut activities under
     * their package, the launcher's own widgets under home_gadgets.
     */
    public static Map<String, ArrayList<Object>> loadWidgetMap(Context context) {
        // LinkedHashMap keeps groups in the order first seen: widget packages, then shortcut
        // packages, then home_gadgets. A package with both widgets and shortcuts gets one group,
        // with its widgets first.
        Map<String, ArrayList<Object>> map = new LinkedHashMap<String, ArrayList<Object>>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            addToGroup(map, info.provider.getPackageName(), info);
        }
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0)) {
            addToGroup(map, info.activityInfo.packageName, info);
        }
        for (WidgetInfo info : WidgetManager.getInstance().getWidgetInfos()) {
            // "home_gadgets" is the same key that loadGroupIcon and loadGroupTitle test for.
            addToGroup(map, "home_gadgets", info);
        }
        return map;
    }

    private static void addToGroup(Map<String, ArrayList<Object>> map, String group, Object item) {
        ArrayList<Object> items = map.get(group);
        if (items == null) {
            items = new ArrayList<Object>();
            map.put(group, items);
        }
        items.add(item);
    }

    /**
     * The icon of the group's package; the launcher's own for home_gadgets.
     */
    public static Drawable loadGroupIcon(Context context, String groupId) {
        PackageManager pm = context.getPackageManager();
        String packageName = "home_gadgets".equals(groupId) ? context.getPackageName() : groupId;
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gets the system's default activity icon instead of null.
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * The label of the group's package (the launcher's for home_gadgets), or the group id when it
     * is no package.
     */
    public static String loadGroupTitle(Context context, String groupId) {
        PackageManager pm = context.getPackageManager();
        String packageName = "home_gadgets".equals(groupId) ? context.getPackageName() : groupId;
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return groupId;
        }
    }

    /**
     * Sorts groups and single entries together by their shown names.
     */
    public static void sortWidgets(final Context context, List<Object> items) {
        // The Collator uses the default locale, so names sort by that language's rules, not by
        // character codes.
        final Collator collator = Collator.getInstance();
        final PackageManager pm = context.getPackageManager();
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object left, Object right) {
                // Labels are looked up again on every comparison. For a ResolveInfo, that means a
                // package manager query each time.
                return collator.compare(labelOf(pm, left), labelOf(pm, right));
            }
        });
    }

    private static String labelOf(PackageManager pm, Object item) {
        CharSequence label = null;
        if (item instanceof WidgetGroupItem) {
            label = ((WidgetGroupItem) item).getTitle();
        } else if (item instanceof AppWidgetProviderInfo) {
            label = ((AppWidgetProviderInfo) item).label;
        } else if (item instanceof ResolveInfo) {
            label = ((ResolveInfo) item).loadLabel(pm);
        } else if (item instanceof WidgetInfo) {
            label = ((WidgetInfo) item).title;
        }
        // An entry of another type, or one with no label, sorts as "", which comes first.
        return label == null ? "" : label.toString();
    }

    public static void recycleBitmapDrawable(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        // Recycled bitmaps are skipped, so a second call does nothing. The drawable must not be
        // drawn afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The image file decoded at the smallest power-of-two reduction that still covers width x
     * height, as a JPEG stream.
     */
    public static InputStream openScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A size of 0 or less (none asked for) keeps the picture's own size.
        while (width > 0 && height > 0
                && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            // For example, a 4000x3000 file asked for 1000x700 stops at sampleSize 4, giving
            // 1000x750. The next step would give 500, which is below 1000.
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The result is always JPEG at quality 90, whatever the source format. JPEG keeps no
        // transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream holds its own copy of the bytes, so the bitmap can be recycled at once.
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * The drawable drawn at width x height, as a BitmapDrawable.
     */
    public static Drawable resizeDrawable(Drawable drawable, int width, int height) {
        // width and height must both be above 0, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds of the passed drawable stay changed after this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(bitmap);
    }

    /**
     * The bitmap scaled to width x height; null stays null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The resource's picture in the given config, scaled to width x height unless they are 0;
     * null when it is no picture.
     */
    public static Bitmap decodeBitmap(Resources resources, int id, Bitmap.Config config, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);
        // Scaling happens only when both sizes are nonzero. Otherwise the picture keeps its
        // decoded size.
        return bitmap == null || width == 0 || height == 0 ? bitmap : resizeBitmap(bitmap, width, height);
    }

    /**
     * Writes the stream into the file and closes both.
     */
    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // The loop stops when read returns -1 at the end of the stream.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when copying fails. A partly written file then stays
            // behind.
            out.close();
            in.close();
        }
    }

    /**
     * The bitmap cut to the square thumbnail of the wallpaper list; with recycle the source is
     * recycled.
     */
    public static Bitmap processBitmap(Context context, Bitmap source, boolean recycle) {
        int size = context.getResources().getDimensionPixelSize(com.obvitix.home.R.dimen.edit_item_wallpaper_width);
        int side = Math.min(source.getWidth(), source.getHeight());
        // This crops the centre square. For example, 1920x1080 gives a side of 1080 with offsets
        // 420 and 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap result = Bitmap.createScaledBitmap(square, size, size, true);
        // The scaled bitmap can be the very source, when no crop or scale was needed. This check
        // keeps the returned bitmap from being recycled.
        if (recycle && source != result) {
            source.recycle();
        }
        return result;
    }
}
