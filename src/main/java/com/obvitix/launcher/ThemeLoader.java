/*
 * Loads icon bitmaps and raw entries from zip archives at fixed paths, searched in priority order.
 * init must run first: it copies the bundled icons and mod_icons assets into files/default when
 * the app version changed or a copy is missing, opens each archive that exists into themeZips or
 * modZips, and sets the density folder. The lookup methods then walk those lists and return the
 * first match. isThemeUpdated tells callers when to reload, using the stored app version and the
 * icons file's modification time kept in preferences.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvitix.launcher.preference.LauncherPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeLoader {
    /**
     * Archives in the order init opens them, which is also lookup priority: /data/system/face, app
     * files, /system/media/theme, then the default copy.
     */
    private ArrayList<ZipFile> themeZips = new ArrayList<ZipFile>();
    private ArrayList<ZipFile> modZips = new ArrayList<ZipFile>();
    /**
     * Density prefix such as res/xhdpi/, assigned at the end of init; until then it is null, so
     * the density names the getBitmap methods build are only usable after init.
     */
    private String resDir;
    // Set when isThemeUpdated saw a new versionCode, which it stores, so init still copies the assets.
    private boolean versionChanged;

    /**
     * Tries each non-null name in order and returns a stream for the first entry that exists and
     * opens, or null for a null zip or no match. An IOException on one entry is logged and the
     * next name is tried. The caller must close the returned stream.
     */
    private InputStream openEntry(ZipFile zip, String... entryName) {
        InputStream is = null;
        if (zip == null) {
            return is;
        }

        for (String name : entryName) {
            if (name == null) {
                continue;
            }

            ZipEntry entry = zip.getEntry(name);
            if (entry != null) {
                try {
                    is = zip.getInputStream(entry);
                } catch (IOException e) {
                    Log.w("ThemeResources", e.toString());
                }
            }

            if (is != null) {
                break;
            }
        }

        return is;
    }

    /**
     * Maps a densityDpi to its folder: DENSITY_XHIGH (320) gives res/xhdpi/. A density with no
     * case, such as 213 or 420, keeps the hdpi/ default and gives res/hdpi/.
     */
    private String getDensityFolder(int density) {
        String folder = "hdpi/";
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                folder = "ldpi/";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                folder = "mdpi/";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                folder = "hdpi/";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                folder = "xhdpi/";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                folder = "xxhdpi/";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                folder = "xxxhdpi/";
                break;
        }
        return "res/" + folder;
    }

    /**
     * Copies in 4 KB chunks and returns true only after every byte was written and flushed. An
     * IOException is logged and gives false, and a target already opened may be left partly
     * written.
     */
    private boolean copyAssetToFile(Context context, String assetPath, String targetPath) {
        boolean result = false;

        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(assetPath);
            os = new FileOutputStream(targetPath);

            byte[] buffer = new byte[4096];
            int read;

            while ((read = is.read(buffer)) >= 0) {
                os.write(buffer, 0, read);
            }
            os.flush();
            result = true;
        } catch (IOException e) {
            Log.e("ThemeResources", e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.w("ThemeResources", e.toString());
            }
        }
        return result;
    }

    /**
     * Compares the installed versionCode with the int stored under version and stores the new
     * value on a mismatch, so only the first call after an update returns true: stored 5,
     * installed 6 gives true and stores 6, and the next call gives false. If the package lookup
     * fails the current version stays -1, which matches the default when nothing is stored.
     */
    private boolean checkVersionChanged(Context context) {
        int currentVersion = -1;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ThemeResources", e.toString());
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int oldVersion = pref.getInt("version", -1);

        boolean changed = false;
        if (currentVersion != oldVersion) {
            changed = true;
        }

        if (changed) {
            pref.edit().putInt("version", currentVersion).apply();
        }

        return changed;
    }

    /**
     * Per archive it tries the bare name, the density name, then the res/ name: for foo.png on an
     * xhdpi screen that is foo.png, res/xhdpi/foo.png, res/foo.png. Returns null when no archive
     * yields a decodable image.
     */
    public Bitmap getBitmap(String iconName) {
        Bitmap bmp = null;

        String densityIcon = resDir + iconName;
        String defaultIcon = "res/" + iconName;

        for (ZipFile zip : themeZips) {
            InputStream is = openEntry(zip, iconName, densityIcon, defaultIcon);
            if (is == null) {
                continue;
            }

            // Only the first name that opened in this archive is decoded; if decoding gives null,
            // the other names here are skipped and the next archive is tried.
            bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                Log.w("ThemeResources", e.toString());
            }

            if (bmp != null) {
                break;
            }
        }

        return bmp;
    }

    /**
     * Archives form the outer loop and names the inner one, so archive priority beats list order:
     * with names [a, b], where the system archive has only b and the default one has a, the result
     * is b from the system archive.
     */
    public Bitmap getBitmap(List<String> resName) {
        Bitmap bmp = null;
        for (ZipFile zip : themeZips) {
            for (String iconName : resName) {
                String densityIcon = resDir + iconName;
                String defaultIcon = "res/" + iconName;
                InputStream is = openEntry(zip, iconName, densityIcon, defaultIcon);
                if (is == null) {
                    continue;
                }

                bmp = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w("ThemeResources", e.toString());
                }

                if (bmp != null) {
                    break;
                }
            }

            if (bmp != null) {
                break;
            }
        }

        return bmp;
    }

    /**
     * With fromTheme true only the first opened archive is searched, whichever theme path existed
     * and opened first; an empty themeZips makes get(0) throw IndexOutOfBoundsException.
     */
    public Bitmap getBitmap(List<String> iconNames, boolean fromTheme) {
        if (!fromTheme) {
            return getBitmap(iconNames);
        }

        Bitmap bmp = null;
        ZipFile zip = themeZips.get(0);
        for (String iconName : iconNames) {
            String densityIcon = resDir + iconName;
            String defaultIcon = "res/" + iconName;
            InputStream is = openEntry(zip, iconName, densityIcon, defaultIcon);
            if (is == null) {
                continue;
            }

            bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                Log.w("ThemeResources", e.toString());
            }

            if (bmp != null) {
                break;
            }
        }
        return bmp;
    }

    /**
     * Uses the exact name with no density variants; the caller must close the returned stream.
     */
    public InputStream openStream(String name) {
        InputStream is = null;
        for (ZipFile zip : themeZips) {
            is = openEntry(zip, name);
            if (is != null) {
                break;
            }
        }

        return is;
    }

    /**
     * A default directory that cannot be created aborts with a RuntimeException.
     */
    public void init(Context context) {
        // default icons
        String defaultThemePath = context.getFilesDir().getPath() + "/default";
        File defaultThemeDir = new File(defaultThemePath);
        if (!defaultThemeDir.exists()) {
            if (!defaultThemeDir.mkdirs()) {
                throw new RuntimeException("Can't make theme default path: " + defaultThemePath);
            }
        }

        // set theme paths (system icons, app files icons, system media icons, default icons)
        String systemIcons = "/data/system/face" + File.separator + "icons";
        String internalIcons = context.getFilesDir().getPath() + File.separator + "icons";
        String internalSystemIcons = "/system/media/theme" + File.separator + "icons";
        String defaultIcons = defaultThemePath + File.separator + "icons";

        // Array order sets lookup priority, with the app's own default copy last so installed
        // themes override it.
        String[] themePaths = {systemIcons, internalIcons, internalSystemIcons, defaultIcons};

        // checkVersionChanged is evaluated first, so the stored version is updated even when the
        // field is already set.
        boolean versionChanged = checkVersionChanged(context) || this.versionChanged;
        // The asset named icons is copied as one file and later opened as a zip; it is rewritten
        // after a version change or whenever the copy is missing.
        if (versionChanged || !new File(defaultIcons).exists()) {
            copyAssetToFile(context, "icons", defaultIcons);
        }

        // Missing paths are skipped, and a path that cannot be opened as a zip is logged and
        // skipped, so themeZips can end up empty.
        for (String path : themePaths) {
            File f = new File(path);
            if (!f.exists()) {
                continue;
            }

            try {
                themeZips.add(new ZipFile(f));
            } catch (IOException e) {
                Log.i("ThemeResources", "The path [" + path + "] does not contain theme icons.");
            }
        }

        // mod icons
        String internalModIcons = context.getFilesDir().getPath() + File.separator + "mod_icons";
        String internalSystemModIcons = "/system/media/theme" + File.separator + "mod_icons";
        String defaultModIcons = defaultThemePath + File.separator + "mod_icons";

        // Unlike the theme list there is no /data/system path, and app files come first.
        String[] modPaths=  {internalModIcons, internalSystemModIcons, defaultModIcons};

        if (versionChanged || !new File(defaultModIcons).exists()) {
            copyAssetToFile(context, "mod_icons", defaultModIcons);
        }

        for (String path : modPaths) {
            File f = new File(path);
            if (!f.exists()) {
                continue;
            }

            try {
                modZips.add(new ZipFile(f));
            } catch (IOException e) {
                Log.i("ThemeResources", "The path [" + path + "] does not contain mod icons.");
            }
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        resDir = getDensityFolder(metrics.densityDpi);
    }

    /**
     * Reports true once per detected change: a new app version (also kept in versionChanged for
     * init), a later modification time on the icons file, or that file vanishing after a time was
     * stored. The /data/system file is checked when it exists, else the app files one. Example:
     * stored 0 and a file modified at 1000 gives true and stores 1000; a repeat call gives false
     * until the time grows.
     */
    public boolean isThemeUpdated(Context context) {
        if (checkVersionChanged(context)) {
            versionChanged = true;
            return true;
        }

        String systemIcons = "/data/system/face" + File.separator + "icons";
        String internalIcons = context.getFilesDir().getPath() + File.separator + "icons";

        long old;
        long newly;

        SharedPreferences pref = LauncherPreferences.getPreferences(context);
        old = pref.getLong("lastmodify", 0);
        File f = new File(systemIcons);
        if (!f.exists()) {
            f = new File(internalIcons);
        }

        if (f.exists()) {
            newly = f.lastModified();
            if (newly > old) {
                pref.edit().putLong("lastmodify", newly).commit();
                return true;
            }
        } else if (old != 0) {
            pref.edit().putLong("lastmodify", 0).commit();
            return true;
        }

        return false;
    }

    /**
     * Searches mod archives in priority order and names in list order within each, using exact
     * entry names with no density variants; null when nothing decodes.
     */
    public Bitmap getModBitmap(List<String> iconName) {
        Bitmap bmp = null;
        for (ZipFile zip : modZips) {
            for (String name : iconName) {
                InputStream is = openEntry(zip, name);
                if (is != null) {
                    bmp = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.w("ThemeResources", e.toString());
                    }

                    if (bmp != null) {
                        return bmp;
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * Closes the theme and mod archives.
     */
    @Override
    protected void finalize() throws Throwable {
        for (ZipFile zip : themeZips) {
            if (zip != null) {
                zip.close();
            }
        }
        for (ZipFile zip : modZips) {
            if (zip != null) {
                zip.close();
            }
        }

        super.finalize();
    }
}
