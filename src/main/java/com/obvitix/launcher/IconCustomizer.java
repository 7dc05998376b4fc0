/*
 * Turns app, activity, resource and named icons into launcher bitmaps of one fixed size, backed by
 * a PNG file cache in the app's files directory. setContext must run first: it reads the icon
 * size, prepares the cache folder and bitmap pool, loads the alias table, the theme provider, the
 * settings and the mask, background and cover frames. Each keyed lookup builds an ordered key list
 * and tries the disk cache through loadCachedIcon. On a miss, resolveIcon picks a theme, mod or
 * base image, composes it in buildIcon and saves it. All state is static, and the locked lookups
 * share it through one monitor.
 */
package com.obvitix.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obvitix.home.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Icon customizer for the launcher.
 *
 * Behaviour:
 *  - Look up an icon by ApplicationInfo / ResolveInfo / resource id / name.
 *  - Cache the composed bitmap on disk (icon_cache/) so repeat lookups skip
 *    the theme work.
 *  - On a miss, render via the icon provider and optionally
 *    theme the result, then write it back to cache.
 */
public class IconCustomizer {
    /**
     * Monitor held by getAppIcon, getResolveIcon, getIconByName and removeCachedIcons, so cache
     * reads and writes, the counters and the shared builder are not used by two of them at once.
     */
    private static final Object lock = new Object();

    /**
     * Maps a key file name to another file name; IconAliasLoader fills it in setContext, and the
     * key builders append an alias next to the key it replaces.
     */
    private static HashMap<String, String> aliasMap = new HashMap<String, String>();

    /**
     * Set once by setContext; every lookup reads it for the package manager, the files directory
     * and system services.
     */
    private static Context context = null;
    /**
     * Target size in pixels from the custom icon dimens; cached files of any other size are
     * rejected and deleted on load.
     */
    private static int iconWidth;
    private static int iconHeight;

    /**
     * Default frames loaded in setContext and rescaled to the icon size; used for base icons, mod
     * icons and the public compose helpers.
     */
    private static Bitmap backgroundBitmap;
    private static Bitmap coverBitmap;
    private static Bitmap maskBitmap;

    // Themed counterparts, used only when settings.useTheme is on.
    private static Bitmap backgroundThemeBitmap;
    /**
     * Each may be null when the provider has no such file; buildIcon then skips that layer.
     */
    private static Bitmap coverThemeBitmap;
    private static Bitmap maskThemeBitmap;

    /**
     * Shared paints for drawing the icon, cover and shell bitmap.
     */
    private static Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Gets its DST_IN transfer mode at the end of setContext, so a mask keeps the icon only where
     * the mask is opaque.
     */
    private static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Its color filter is replaced on each buildIcon call that has a background, so it carries no
     * state between icons.
     */
    private static Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Reused by getSharedBuilder, which empties it before each use; every caller calls toString
     * before asking for it again.
     */
    private static StringBuilder sharedBuilder;

    private static IconSettings settings;
    private static ThemeLoader iconProvider;

    /**
     * Counters for getCacheStats: queryCount rises on every keyed cache probe, hitCount only when
     * a file decodes at the right size.
     */
    private static int queryCount = 0;
    private static int hitCount = 0;

    /**
     * Source of reusable bitmaps for decoding cached files; created only when the cache folder
     * already existed in setContext, otherwise null.
     */
    private static AppBitmapPool iconPool;

    // ---------------------------------------------------------------------
    // Public lookup API
    // ---------------------------------------------------------------------

    public static Bitmap getAppIcon(ApplicationInfo info) {
        // The whole lookup, from cache probe to save, runs under the lock.
        synchronized (lock) {
            if (info == null) {
                return null;
            }
            Log.i(TAG, getCacheStats());

            // Keys include package-level names because the last argument is true.
            final List<String> keys = getCandidateKeys(info.packageName, info.className, true);
            // A zero icon id adds a fixed fallback key at the end, which changes the cache file
            // name as well.
            if (info.icon == 0) {
                keys.add("lewa.png"); // Handle no-icon case
            }

            Bitmap b = loadCachedIcon(keys);
            if (b != null) {
                return b;
            }

            // Reached only on a cache miss; the drawable is turned into a plain bitmap that
            // resolveIcon uses as the last resort.
            final Drawable icon = context.getPackageManager().getDrawable(info.packageName, info.icon, info);
            Bitmap bitmap = null;
            if (icon != null) {
                bitmap = DimenUtils.createIconBitmap(icon, context);
            }
            return resolveIcon(keys, bitmap);
        }
    }

    public static Bitmap getResolveIcon(ResolveInfo info) {
        synchronized (lock) {
            if (info == null) {
                return null;
            }
            Log.i(TAG, getCacheStats());

            // Names come from the activity, else the service; with neither, getCandidateKeys
            // returns an empty list, so only the fallback key below can be added.
            String packageName, className;
            if (info.activityInfo != null) {
                packageName = info.activityInfo.packageName;
                className = info.activityInfo.name;
            } else if (info.serviceInfo != null) {
                packageName = info.serviceInfo.packageName;
                className = info.serviceInfo.name;
            } else {
                packageName = null;
                className = null;
            }

            // False leaves out the package-level keys, so only activity- or service-specific names
            // are tried.
            final List<String> keys = getCandidateKeys(packageName, className, false);
            if (info.getIconResource() == 0) {
                keys.add("lewa.png"); // Handle no-icon case
            }

            Bitmap b = loadCachedIcon(keys);
            if (b != null) {
                return b;
            }

            // A missing package leaves res null, so no drawable is loaded and resolveIcon gets a
            // null base icon.
            Resources res;
            try {
                PackageManager pm = context.getPackageManager();
                res = pm.getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                res = null;
            }

            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Drawable icon = null;
            if (res != null) {
                // Loads the drawable at the launcher's large-icon density so downscaling to the
                // icon size keeps detail.
                icon = res.getDrawableForDensity(info.getIconResource(),
                        am.getLauncherLargeIconDensity());
            }

            Bitmap bitmap = null;
            if (icon != null) {
                bitmap = DimenUtils.createIconBitmap(icon, context);
            }
            return resolveIcon(keys, bitmap);
        }
    }

    /**
     * Composes directly with the default frames, with no key list and no disk cache read or write.
     * A negative id returns null, while id zero is passed on to getDrawableForDensity.
     */
    public static Bitmap getResourceIcon(Resources res, int resId) {
        if (res == null || resId < 0) {
            return null;
        }

        Bitmap bitmap;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        Drawable icon = res.getDrawableForDensity(resId,
                am.getLauncherLargeIconDensity());
        if (icon != null) {
            bitmap = DimenUtils.createIconBitmap(icon, context);
        } else {
            bitmap = null;
        }

        return buildIcon(bitmap, maskBitmap, backgroundBitmap, coverBitmap);
    }

    /**
     * Applies the default mask, background and cover to a caller's bitmap without caching it.
     */
    public static Bitmap composeIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        return buildIcon(bitmap, maskBitmap, backgroundBitmap, coverBitmap);
    }

    public static Bitmap getIconByName(String filename) {
        synchronized (lock) {
            Bitmap icon = null;
            // A null or empty name returns null with no cache probe.
            if (filename != null && !filename.equals("")) {
                Log.i(TAG, getCacheStats());

                final List<String> keys = new ArrayList<String>();
                keys.add(filename);

                String alias = aliasMap.get(filename);
                if (alias != null) {
                    keys.add(alias);
                }

                // No base icon is passed, so on a miss only the theme provider or mod images can
                // supply a bitmap.
                icon = loadCachedIcon(keys);
                if (icon == null) {
                    icon = resolveIcon(keys, null);
                }
            }
            return icon;
        }
    }

    // ---------------------------------------------------------------------
    // Internal cache + icon resolution
    // ---------------------------------------------------------------------

    private static Bitmap loadCachedIcon(List<String> keys) {
        // An empty key list yields no file name, so it counts as a miss without bumping
        // queryCount.
        if (keys == null || keys.size() == 0) {
            return null;
        }

        // The file name joins all keys in order, e.g. keys [a.png, b.png] give
        // "cache-a.png-b.png"; saveCachedIcon builds the same name, so the two must stay in step.
        String filename = "cache";
        for (String key : keys) {
            filename = getSharedBuilder().append(filename).append("-").append(key).toString();
        }

        String cacheFileName = context.getFilesDir().getPath() +
                "/icon_cache" + File.separator + filename;
        File cacheFile = new File(cacheFileName);

        queryCount++;

        if (cacheFile.exists()) {
            Bitmap inBitmap = null;
            // Reusing a pooled bitmap as inBitmap lets the decoder write into existing memory
            // instead of allocating; without a pooled bitmap, opt stays null and a new bitmap is
            // decoded.
            if (iconPool != null) {
                inBitmap = iconPool.takeBitmap();
            }
            BitmapFactory.Options opt = null;
            if (inBitmap != null) {
                opt = new BitmapFactory.Options();
                opt.inMutable = true;
                opt.inBitmap = inBitmap;
                opt.inSampleSize = 1;
                Log.d("simply", "icon pool left size:"+iconPool.getCount());
            }
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFileName, opt);

            // A file whose decoded size differs from iconWidth by iconHeight, for example one
            // written before the icon dimens changed, or one that fails to decode, is deleted so
            // the next lookup rebuilds it.
            if (bitmap != null
                    && bitmap.getWidth() == iconWidth
                    && bitmap.getHeight() == iconHeight) {
                hitCount++;
                return bitmap;
            } else {
                // Invalid icon, drop it
                cacheFile.delete();
            }
        }

        return null;
    }

    /** Render a fresh icon and persist it to the disk cache. */
    private static Bitmap resolveIcon(List<String> keys, Bitmap baseIcon) {
        // Order of preference: a provider bitmap, themed frames if useTheme is set and otherwise
        // only scaled; then a mod bitmap with default frames when useMod is set; then the base
        // icon with default frames.
        Bitmap bitmap = iconProvider.getBitmap(keys);
        if (bitmap != null) {
            if (settings.useTheme) {
                bitmap = buildIcon(bitmap, maskThemeBitmap, backgroundThemeBitmap, coverThemeBitmap);
            } else {
                bitmap = scaleToIconSize(bitmap);
            }
        }
        if (bitmap == null && settings.useMod) {
            bitmap = iconProvider.getModBitmap(keys);
            if (bitmap != null) {
                bitmap = buildIcon(bitmap, maskBitmap, backgroundBitmap, coverBitmap);
            }
        }
        if (bitmap == null) {
            bitmap = buildIcon(baseIcon, maskBitmap, backgroundBitmap, coverBitmap);
        }

        // Only a non-null result is written, so a failed lookup is retried in full next time.
        if (bitmap != null) {
            saveCachedIcon(keys, bitmap);
        }
        return bitmap;
    }

    private static Bitmap loadBundledIcon(String... filenames) {
        // Tries the names in the given order, e.g. the mask falls back to the background file; the
        // result is stretched to the icon size if needed.
        Bitmap bitmap = iconProvider.getBitmap(Arrays.asList(filenames), true);
        if (bitmap != null && (bitmap.getWidth() != iconWidth || bitmap.getHeight() != iconHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeight, true);
        }
        return bitmap;
    }

    public static int getIconWidth() {
        return iconWidth;
    }

    public static int getIconHeight() {
        return iconHeight;
    }

    /**
     * Compose the final homescreen bitmap: icon → mask (dst_in) →
     * background (tinted with the icon's dominant color) → cover.
     */
    private static Bitmap buildIcon(Bitmap icon, Bitmap mask, Bitmap bg, Bitmap cover) {
        if (icon == null) {
            return null;
        }

        int hw = getIconWidth();
        int hh = getIconHeight();
        int bw = icon.getWidth();
        int bh = icon.getHeight();

        float bitmapScale = computeIconScale(icon);

        // Draw the scaled icon on a temp canvas so the mask can be applied.
        Bitmap shellBitmap = Bitmap.createBitmap(hw, hh, Bitmap.Config.ARGB_8888);
        Canvas shellCanvas = new Canvas(shellBitmap);
        shellCanvas.save();
        // settings.matrix is applied before centering, so it transforms the already centered and
        // scaled icon.
        if (settings.matrix != null && !settings.matrix.isIdentity()) {
            shellCanvas.setMatrix(settings.matrix);
        }
        shellCanvas.translate((hw - bw * bitmapScale) * 0.5f,
                (hh - bh * bitmapScale) * 0.5f);
        shellCanvas.scale(bitmapScale, bitmapScale);
        shellCanvas.drawBitmap(icon, 0, 0, iconPaint);
        shellCanvas.restore();

        // DST_IN trims the drawn icon to the mask's alpha; it must come after the icon is drawn
        // and before the shell is placed on the background.
        if (mask != null) {
            shellCanvas.drawBitmap(mask, 0, 0, maskPaint);
        }

        // Final output canvas.
        Bitmap outputBitmap = Bitmap.createBitmap(hw, hh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        if (bg != null) {
            // A zero result, meaning no strongly colored opaque pixel, leaves the background
            // untinted; otherwise SRC_ATOP paints that color over the background's opaque areas.
            int dominantColor = dominantColor(icon);
            if (dominantColor != 0) {
                filterPaint.setColorFilter(new PorterDuffColorFilter(dominantColor, PorterDuff.Mode.SRC_ATOP));
            } else {
                filterPaint.setColorFilter(null);
            }
            canvas.drawBitmap(bg, 0, 0, filterPaint);
        }
        // Layers go background, masked icon, then cover, so the cover stays on top.
        canvas.drawBitmap(shellBitmap, 0, 0, iconPaint);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, iconPaint);
        }

        return outputBitmap;
    }

    private static void saveCachedIcon(List<String> keys, Bitmap bitmap) {
        if (keys == null || keys.size() == 0) {
            return;
        }

        String filename = "cache";
        for (String group : keys) {
            filename = filename.concat("-").concat(group);
        }

        String cacheFileName = context.getFilesDir().getPath() +
                "/icon_cache" + File.separator + filename;
        File cacheFile = new File(cacheFileName);

        FileOutputStream fos = null;
        try {
            // createNewFile fails if the file exists, so an existing cache entry is never
            // overwritten here.
            if (cacheFile.createNewFile()) {
                fos = new FileOutputStream(cacheFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            // Silently ignore all exception
        } finally {
            // Closes the stream only when writing threw before the normal close set fos to null.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Estimates how far the icon's visible content can be enlarged. The icon is shrunk to 32×32,
     * edges are found only in the outer third of each side, and each edge becomes a fraction of
     * the half-width. For example left edge 4 and right edge 28 give 1 − 5/16 = 0.6875 and 1 −
     * 4/16 = 0.75, so scale = 1/0.75 ≈ 1.33 when top and bottom match. An icon with content at
     * every border gives scale 1.
     */
    private static float computeContentScale(Bitmap b) {
        final int sampleSize = 32;
        Bitmap bitmap = Bitmap.createScaledBitmap(b, sampleSize, sampleSize, true);

        int[] pixels = new int[sampleSize * sampleSize];
        bitmap.getPixels(pixels, 0, sampleSize, 0, 0, sampleSize, sampleSize);
        Rect region = new Rect(
                findContentEdge(pixels, sampleSize, sampleSize, sampleSize, false, false),
                findContentEdge(pixels, sampleSize, sampleSize, sampleSize, true, false),
                findContentEdge(pixels, sampleSize, sampleSize, sampleSize, false, true),
                findContentEdge(pixels, sampleSize, sampleSize, sampleSize, true, true));

        float scaleLeft = 1f - (float) (region.left + 1) / ((float) sampleSize * 0.5f);
        float scaleTop = 1f - (float) (region.top + 1) / ((float) sampleSize * 0.5f);
        float scaleRight = 1f - (float) (sampleSize - region.right) / ((float) sampleSize * 0.5f);
        float scaleBottom = 1f - (float) (sampleSize - region.bottom) / ((float) sampleSize * 0.5f);

        float scale = Math.min(1f / Math.max(scaleLeft, scaleRight), 1f / Math.max(scaleTop, scaleBottom));
        // Clamped to [1, 2], so content is never shrunk by this step and at most doubled.
        scale = Math.max(1, Math.min(2, scale));
        // Enlarged icons are then reduced by shape: those that fit the circle by 0.85, else by how
        // much of the border they fill (0.85 or 0.75), and nearly square ones grow by 1.07.
        if (scale != 1) {
            if (isInsideCircle(bitmap, sampleSize, sampleSize, scale)) {
                scale = scale * 0.85f;
            } else {
                int borderType = classifyFill(bitmap, sampleSize, sampleSize, scale);
                if (borderType == 0) {
                    scale = scale * 0.85f;
                } else if (borderType == 1) {
                    scale = scale * 0.75f;
                } else if (borderType == 2) {
                    scale = scale * 1.07f;
                } else {
                    scale = scale * 0.8f;
                }
            }
        }

        return scale;
    }

    private static float computeIconScale(Bitmap b) {
        // Combines the content scale, reduced to 90%, with the largest aspect-preserving fit into
        // the icon size and the user's settings.scale.
        float contentScale = computeContentScale(b) * 0.9f;

        int bw = b.getWidth();
        int bh = b.getHeight();
        float bitmapScale = 1.0f;
        // A zero-sized bitmap keeps the fit factor at 1 instead of dividing by zero.
        if (bw > 0 && bh > 0) {
            bitmapScale = Math.min((float) getIconWidth() / bw, (float) getIconHeight() / bh);
        }

        return contentScale * bitmapScale * settings.scale;
    }

    /**
     * Draws a black circle of radius 0.56 × width, then the scaled icon with SRC_OUT, which keeps
     * icon pixels only outside the circle; if none of those stay above alpha 25, the content fits
     * inside the circle.
     */
    private static boolean isInsideCircle(Bitmap b, int width, int height, float scale) {
        Bitmap shellBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas shellCanvas = new Canvas(shellBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        shellCanvas.drawCircle(width * 0.5f, height * 0.5f, width * 0.56f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        shellCanvas.scale(scale, scale, width * 0.5f, height * 0.5f);
        shellCanvas.drawBitmap(b, 0, 0, paint);

        int[] pixels = new int[width * height];
        shellBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean valid = isTransparent(pixels, width, width, height);
        return valid;
    }

    /**
     * Any pixel with alpha above 25 out of 255 counts as visible.
     */
    private static boolean isTransparent(int[] pixels, int stride, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * stride + x];
                int a = Color.alpha(pixel);
                if (a > 25) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same SRC_OUT test with a rectangle inset by one pixel, so only the outermost ring keeps icon
     * pixels; type 2 means over 74% of that ring is opaque, 1 over 50%, else 0.
     */
    private static int classifyFill(Bitmap b, int width, int height, float scale) {
        Bitmap shellBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas shellCanvas = new Canvas(shellBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        shellCanvas.drawRect(1, 1, width - 1, height - 1, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        shellCanvas.scale(scale, scale, width * 0.5f, height * 0.5f);
        shellCanvas.drawBitmap(b, 0, 0, paint);

        int[] pixels = new int[width * height];
        shellBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        float opaquePercent = borderOpacity(pixels, width, width, height);

        int type =
                opaquePercent > 0.74f ? 2 :
                opaquePercent > 0.50f ? 1 : 0;
        return type;
    }

    // ---------------------------------------------------------------------
    // Lifecycle init
    // ---------------------------------------------------------------------

    public static void setContext(Context c) {
        // A second call replaces the context and reloads everything, with only a warning.
        if (context != null) {
            Log.w(TAG, "setContext called twice! old=" + context + " new=" + c);
        }
        context = c;

        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.custom_icon_width);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.custom_icon_height);

        String cacheFileName =
                context.getFilesDir().getPath() + "/icon_cache";
        File cacheFile = new File(cacheFileName);
        // The bitmap pool is created only when the cache folder already exists; a newly made
        // folder holds no files to decode yet.
        if (!cacheFile.exists()) {
            if (!cacheFile.mkdirs()) {
                // Failing to create the folder aborts initialization, since every cache read and
                // write assumes it exists.
                throw new RuntimeException ("Can't make customization icon cache path: " + cacheFileName);
            }
        } else {
            iconPool = new AppBitmapPool(c, iconWidth, iconHeight);
        }

        IconAliasLoader.loadAliases(aliasMap);

        iconProvider = new ThemeLoader();

        // Checked before init so stale icons of an old theme are deleted before the new one is
        // loaded.
        if (iconProvider.isThemeUpdated(context)) {
            clearCache();
        }
        iconProvider.init(context);

        // Built from the provider after init, so theme, mod, scale and matrix reflect the new
        // theme.
        settings = new IconSettings(iconProvider);

        // Frames load last, since they need iconWidth, iconHeight and an initialized provider.
        maskBitmap = loadBundledIcon("icon_mask.png", "icon_background.png");
        backgroundBitmap = getThemedIcon("icon_background.png");
        coverBitmap = loadBundledIcon("icon_cover.png", "icon_accessory.png");
        maskThemeBitmap = getThemedIcon("icon_mask_theme.png");
        backgroundThemeBitmap = getThemedIcon("icon_background_theme.png");
        coverThemeBitmap = getThemedIcon("icon_cover_theme.png");

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    private static float borderOpacity(int[] pixels, int rowStride, int width, int height) {
        int lowAlphaCount = 0;
        int highAlphaCount = 0;
        for (int y = 0; y < height; y++) {
            int leftAlpha = Color.alpha(pixels[y * rowStride]);
            if (leftAlpha > 25) {
                ++highAlphaCount;
            } else {
                ++lowAlphaCount;
            }

            int rightAlpha = Color.alpha(pixels[y * rowStride + width - 1]);
            if (rightAlpha > 25) {
                ++highAlphaCount;
            } else {
                ++lowAlphaCount;
            }
        }
        for (int x = 0; x < width; x++) {
            int leftAlpha = Color.alpha(pixels[x]);
            if (leftAlpha > 25) {
                ++highAlphaCount;
            } else {
                ++lowAlphaCount;
            }

            int rightAlpha = Color.alpha(pixels[(height - 1) * rowStride + x]);
            if (rightAlpha > 25) {
                ++highAlphaCount;
            } else {
                ++lowAlphaCount;
            }
        }
        return highAlphaCount / (float) (lowAlphaCount + highAlphaCount);
    }

    /**
     * Averages hue, saturation and value of pixels in an 8×8 copy that are nearly opaque (alpha
     * above 230) and saturation at least 0.2, and returns that color at alpha 150; if no pixel
     * qualifies, it returns 0, which buildIcon reads as no tint.
     */
    private static int dominantColor(Bitmap b) {
        final int size = 8;
        Bitmap small = Bitmap.createScaledBitmap(b, 8, 8, true);
        int[] pixels = new int[64];
        small.getPixels(pixels, 0, size, 0, 0, size, size);
        int count = 0;
        float[] avg = new float[] { 0f, 0f, 0f };

        float[] hsv = new float[3];
        for (int y = 0; y < size; ++y) {
            for (int x = 0; x < size; ++x) {
                int pixel = pixels[y * size + x];
                int a = Color.alpha(pixel);
                if (a > 230) {
                    Color.colorToHSV(pixel, hsv);
                    if (hsv[1] >= 0.2f) {
                        avg[0] += hsv[0];
                        avg[1] += hsv[1];
                        avg[2] += hsv[2];
                        ++count;
                    }
                }
            }
        }

        int color;
        if (count == 0) {
            color = 0;
        } else {
            avg[0] = avg[0] / count;
            avg[1] = avg[1] / count;
            avg[2] = avg[2] / count;
            color = Color.HSVToColor(150, avg);
        }

        return color;
    }

    /**
     * Scans from one side inward, up to a third of the size, for the first row or column holding a
     * pixel with alpha above 230. It returns that index, or one past it when scanning backward;
     * with none found it returns the outer bound (0, width or height). For 32 pixels, only 10
     * lines per side are examined.
     */
    private static int findContentEdge(int[] pixels, int rowStride, int width, int height,
                                       boolean scanRows,
                                       boolean backward) {
        final int lthreshold = 230;
        if (scanRows == true) {
            if (backward) {
                for (int j = height - 1; j >= height - height/3; --j) {
                    for (int i = width - 1; i >= 0; --i) {
                        int pixel = pixels[j * rowStride + i];
                        int a = Color.alpha(pixel);
                        if (a > lthreshold)
                            return j + 1;

                    }
                }
                return height;
            } else {
                for (int j = 0; j < height/3; ++j) {
                    for (int i = 0; i < width; ++i) {
                        int pixel = pixels[j * rowStride + i];
                        int a = Color.alpha(pixel);
                        if (a > lthreshold)
                            return j;
                    }
                }
                return 0;
            }
        } else {
            if (backward) {
                for (int i = width - 1; i >= width - width/3; --i) {
                    for (int j = height - 1; j >= 0; --j) {
                        int pixel = pixels[j * rowStride + i];
                        int a = Color.alpha(pixel);
                        if (a > lthreshold)
                            return i + 1;
                    }
                }
                return width;
            } else {
                for (int i = 0; i < width/3; ++i) {
                    for (int j = 0; j < height; ++j) {
                        int pixel = pixels[j * rowStride + i];
                        int a = Color.alpha(pixel);
                        if (a > lthreshold)
                            return i;
                    }
                }
                return 0;
            }
        }
    }

    public static IconSettings getSettings() {
        return settings;
    }

    /**
     * Stretches to the exact icon size without keeping aspect ratio.
     */
    private static Bitmap scaleToIconSize(Bitmap bitmap) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, iconWidth, iconHeight, true);
    }

    /**
     * Loads a single provider file and stretches it to the icon size if it differs; null when the
     * provider has no such file.
     */
    private static Bitmap getThemedIcon(String filename) {
        Bitmap bitmap = iconProvider.getBitmap(filename);
        if (bitmap != null && (bitmap.getWidth() != getIconWidth() || bitmap.getHeight() != getIconHeight())) {
            bitmap = Bitmap.createScaledBitmap(bitmap, getIconWidth(), getIconHeight(), true);
        }
        return bitmap;
    }

    /**
     * Rate is hits over probes as a percentage, e.g. 30 hits in 40 probes give 75.0%.
     */
    private static String getCacheStats() {
        return "Disk icon cache: [query=" + queryCount + ", hit=" + hitCount + ", rate=" + (hitCount/(float)queryCount*100f) +"%]";
    }

    /**
     * Lowercases and swaps dots for underscores, e.g. "com.a.b.Main" becomes "com_a_b_main.png".
     */
    private static String makeFileName(String className) {
        return getSharedBuilder().append(className.toLowerCase(Locale.US).replace('.', '_')).append(".png").toString();
    }

    /**
     * Three forms, e.g. with package com.a.b: no class gives "com.a.b.png", class com.a.b.Main
     * gives "com.a.b.Main.png", class org.x.Main gives "com.a.b#org.x.Main.png".
     */
    private static String makeIconKey(String packageName, String className) {
        return className == null ?
                getSharedBuilder().append(packageName).append(".png").toString() :
                className.startsWith(packageName) ?
                        getSharedBuilder().append(className).append(".png").toString() :
                        getSharedBuilder().append(packageName).append('#').append(className).append(".png").toString();
    }

    private static StringBuilder getSharedBuilder() {
        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder();
        }
        sharedBuilder.delete(0, sharedBuilder.length());
        return sharedBuilder;
    }

    /**
     * Builds keys from most to least specific, each alias placed beside its key. For com.a.b with
     * class com.a.b.Main and package keys on: main key, underscored class name, "com.a.b.png",
     * "com_a_b.png", plus any aliases. The whole list names the cache file, so changing the order
     * or the alias table changes file names and leaves old files unused.
     */
    private static List<String> getCandidateKeys(String packageName, String className, boolean packageWasIcon) {
        ArrayList<String> keys = new ArrayList<String>();
        if (packageName != null) {
            final String key = makeIconKey(packageName, className);
            String alias = aliasMap.get(key);
            if (alias != null) {
                keys.add(alias);
            }
            keys.add(key);

            if (className != null) {
                // The bare class name is added only when it differs from the main key, avoiding a
                // duplicate.
                if (!className.startsWith(packageName)) {
                    keys.add(getSharedBuilder().append(className).append(".png").toString());
                }
                keys.add(makeFileName(className));

                alias = aliasMap.get(makeFileName(className));
                if (alias != null) {
                    keys.add(alias);
                }
            }

            if (packageWasIcon) {
                keys.add(getSharedBuilder().append(packageName).append(".png").toString());
                alias = aliasMap.get(getSharedBuilder().append(packageName).append(".png").toString());
                if (alias != null) {
                    keys.add(alias);
                }

                keys.add(makeFileName(packageName));
                alias = aliasMap.get(makeFileName(packageName));
                if (alias != null) {
                    keys.add(alias);
                }

            }
        }

        return keys;
    }

    /**
     * Drops the cached icons of the package's activities, so that a changed app's icon is drawn
     * again.
     */
    static void removeCachedIcons(String packageName) {
        // Matches names containing a key that starts with the package name followed by '.' or '#',
        // the form makeIconKey produces; deleted files are rebuilt on their next lookup.
        synchronized (lock) {
            File[] files = new File(context.getFilesDir(), "icon_cache").listFiles();
            // listFiles returns null when the folder is missing or unreadable, so there is nothing
            // to delete.
            if (files == null) {
                return;
            }
            for (File file : files) {
                String name = file.getName();
                if (name.contains("-" + packageName + ".") || name.contains("-" + packageName + "#")) {
                    file.delete();
                }
            }
        }
    }

    private static void clearCache() {
        // The directory itself is removed too, and made again empty so the icons of the new theme
        // can be saved.
        File cacheRoot = new File(context.getFilesDir() + "/icon_cache");
        // Deletes only direct files before removing the folder, then makes it again empty.
        if (cacheRoot.exists()) {
            if (cacheRoot.isDirectory()) {
                File[] files = cacheRoot.listFiles();
                for (File f : files) {
                    f.delete();
                }
            }
            cacheRoot.delete();
            cacheRoot.mkdirs();
        }
    }

    private static final String TAG = "Launcher.IconCustomizer";
}
