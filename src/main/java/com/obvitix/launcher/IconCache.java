package com.obvitix.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obvitix.home.R;

import java.util.HashMap;

/**
 * Titles and icons of the launcher's items; the icons come from IconCustomizer, which themes and
 * caches them.
 */
public class IconCache {

    private final Context context;

    public IconCache(Context context) {
        this.context = context;
    }

    /**
     * The size of an app icon.
     */
    public static int getIconSize(Resources res) {
        return res.getDimensionPixelSize(R.dimen.custom_icon_width);
    }

    /**
     * Gives the app its label, looked up once per component in labelCache, and its themed icon.
     */
    void fillItemInfo(AppInfo info, ResolveInfo resolveInfo, HashMap<Object, CharSequence> labelCache) {
        // labelCache may be null; the label is then loaded every time and nothing is cached.
        CharSequence label = labelCache == null ? null : labelCache.get(info.componentName);
        if (label == null) {
            label = resolveInfo.loadLabel(context.getPackageManager());
            if (labelCache != null) {
                labelCache.put(info.componentName, label);
            }
        }
        info.title = label;
        info.iconBitmap = IconCustomizer.getResolveIcon(resolveInfo);
    }

    /**
     * A picture of the theme, such as "icon_folder_background.png", at icon size.
     */
    Bitmap getThemeBitmap(String name) {
        return IconCustomizer.getIconByName(name);
    }

    /**
     * The themed icon of the activity the intent starts, or null when none does.
     */
    public Bitmap loadIntentBitmap(Intent intent) {
        // With flags 0, resolving is not limited to activities in the default category.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        return resolveInfo == null ? null : IconCustomizer.getResolveIcon(resolveInfo);
    }

    /**
     * The drawable of another package, or null when it cannot be loaded.
     */
    public Drawable getFullResIcon(String packageName, int resId) {
        try {
            return context.getPackageManager().getResourcesForApplication(packageName).getDrawable(resId, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }
}
