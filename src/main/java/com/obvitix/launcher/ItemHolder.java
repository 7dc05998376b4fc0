package com.obvitix.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.view.View;

/**
 * A widget placed on the home screen (itemType 4): its favorites row, the widget id (a built-in
 * widget's from WidgetManager, else one allocated under the launcher's AppWidgetHost), its provider
 * and the view showing it.
 */
class ItemHolder extends ItemInfo {
    /**
     * Stays -1 until an id is found or allocated; the favorites row stores this value as it
     * stands.
     */
    int appWidgetId = -1;
    ComponentName componentName;
    View view;

    ItemHolder() {
        // Set at construction, so every widget row written through fillValues carries type 4.
        itemType = 4;
    }

    @Override
    void fillValues(ContentValues values) {
        super.fillValues(values);
        // Written after the base columns, which leave the widget id out.
        values.put("appWidgetId", appWidgetId);
    }
}
