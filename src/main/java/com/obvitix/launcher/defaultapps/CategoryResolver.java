package com.obvitix.launcher.defaultapps;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.obvitix.home.R;

/**
 * Sorts an app into one of the categories of R.array.packageapp_categories by the category its
 * package declares (ApplicationInfo.category, API 26 and later).
 */
public class CategoryResolver
{
    /**
     * Keys by ApplicationInfo.category value: CATEGORY_GAME is 0, CATEGORY_AUDIO 1, and so on.
     */
    private static final String[] KEYS = {
        "game", "audio", "video", "image", "social", "news", "maps", "productivity", "accessibility"
    };

    /**
     * The key of the app's category when packageapp_categories lists it, else null.
     */
    public static String getCategory(Context context, ResolveInfo info)
    {
        // ApplicationInfo.category exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return null;
        int category = info.activityInfo.applicationInfo.category;
        // Rejects CATEGORY_UNDEFINED (-1) and any value past the known keys.
        if (category < 0 || category >= KEYS.length)
            return null;
        for (String entry : context.getResources().getStringArray(R.array.packageapp_categories))
        {
            // Only the part before the first "@" is compared, so an entry "game@..." matches the
            // key "game".
            if (entry.split("@")[0].equals(KEYS[category]))
                return KEYS[category];
        }
        return null;
    }
}
