package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obvitix.home.R;

/**
 * An app or shortcut placed on the desktop, in the hotseat or in a folder.
 */
public class ShortcutInfo extends ItemInfo {
    /**
     * The intent that starts the item.
     */
    Intent intent;
    // 0 while the item is shown.
    int status;
    // 1 when the user hid the item.
    int hiddenFlag;
    Bitmap iconBitmap;
    // The unread count its icon's badge shows, such as the dialer's new missed calls.
    int unreadCount;

    ShortcutInfo() {
        itemType = 1;
    }

    ShortcutInfo(AppInfo app) {
        itemType = app.itemType;
        title = app.title;
        // The intent is copied, so edits to this item's intent leave the app's own untouched.
        intent = new Intent(app.intent);
        iconBitmap = app.iconBitmap;
    }

    /**
     * The item's icon; an item without one shows the theme's default app icon.
     */
    Bitmap getIcon(IconCache iconCache) {
        if (iconBitmap == null) {
            // Kept in iconBitmap, so the cache is asked only on the first call.
            iconBitmap = iconCache.getThemeBitmap("lewa.png");
        }
        return iconBitmap;
    }

    @Override
    void fillValues(ContentValues values) {
        super.fillValues(values);
        // A null title or intent is stored as null rather than left out.
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
        values.put("isHidden", hiddenFlag);
    }

    CharSequence getTitle() {
        return title;
    }

    boolean isHidden() {
        return hiddenFlag != 0;
    }

    /**
     * The launcher's own activities are not shown among the apps.
     */
    boolean isExcluded() {
        ComponentName component = intent == null ? null : intent.getComponent();
        // Compares against the package of the generated R class, the launcher's own.
        return component != null && R.class.getPackage().getName().equals(component.getPackageName());
    }

    /**
     * Names the app the item starts, for its launch records.
     */
    String getLaunchKey() {
        // Needs a non-null intent; without a component, the full intent URI is the key.
        ComponentName component = intent.getComponent();
        return component != null ? component.flattenToShortString() : intent.toUri(0);
    }
}
