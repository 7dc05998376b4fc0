package com.obvitix.imageloader;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.obvitix.launcher.model.WidgetGroupItem;
import com.obvitix.launcher.widget.WidgetInfo;
import com.obvitix.launcher.widget.WidgetManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the edit mode's panels.
 */
public class AppNameUtils {

    /**
     * What the widget panel offers, by group id: the launcher's built-in widgets under
     * "home_gadgets", the app widgets and shortcut activities of system apps under
     * "system_gadgets", and those of every other app under its package name.
     */
    public static Map<String, ArrayList<Object>> loadWidgetMap(Context context) {
        Map<String, ArrayList<Object>> map = new LinkedHashMap<String, ArrayList<Object>>();
        map.put("home_gadgets", new ArrayList<Object>(WidgetManager.getInstance().getWidgetInfos()));
        PackageManager packageManager = context.getPackageManager();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            addToGroup(map, packageManager, info.provider.getPackageName(), info);
        }
        List<ResolveInfo> shortcuts = packageManager.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);
        for (ResolveInfo info : shortcuts) {
            addToGroup(map, packageManager, info.activityInfo.packageName, info);
        }
        return map;
    }

    private static void addToGroup(Map<String, ArrayList<Object>> map, PackageManager packageManager,
            String packageName, Object entry) {
        String groupId = packageName;
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                groupId = "system_gadgets";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        ArrayList<Object> group = map.get(groupId);
        if (group == null) {
            group = new ArrayList<Object>();
            map.put(groupId, group);
        }
        group.add(entry);
    }

    /**
     * The icon of the app a group stands for; null for a group that is no package.
     */
    public static Drawable loadGroupIcon(Context context, String groupId) {
        try {
            return context.getPackageManager().getApplicationIcon(packageOf(context, groupId));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The label of the app a group stands for, or the group id when it is no package.
     */
    public static String loadGroupTitle(Context context, String groupId) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageOf(context, groupId), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return groupId;
        }
    }

    // The built-in widgets are the launcher's own.
    private static String packageOf(Context context, String groupId) {
        return "home_gadgets".equals(groupId) ? context.getPackageName() : groupId;
    }

    /**
     * Orders the panel's entries (groups, app widgets, shortcut activities, built-in widgets) by
     * their titles, as the locale sorts text.
     */
    public static void sortWidgets(final Context context, List<Object> entries) {
        final Collator collator = Collator.getInstance();
        Collections.sort(entries, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return collator.compare(titleOf(context, a), titleOf(context, b));
            }
        });
    }

    private static String titleOf(Context context, Object entry) {
        if (entry instanceof WidgetGroupItem) {
            return ((WidgetGroupItem) entry).getTitle();
        } else if (entry instanceof AppWidgetProviderInfo) {
            return ((AppWidgetProviderInfo) entry).label;
        } else if (entry instanceof ResolveInfo) {
            return ((ResolveInfo) entry).loadLabel(context.getPackageManager()).toString();
        }
        return ((WidgetInfo) entry).title;
    }
}
