package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon and title of an app or shortcut, inflated from R.layout.application.
 */
public class ShortcutIcon extends IconTextView {

    // The item the icon shows.
    ShortcutInfo info;

    public ShortcutIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyItem(ShortcutInfo shortcutInfo, IconCache iconCache) {
        super.applyItem(shortcutInfo, iconCache);
        if (shortcutInfo != null) {
            info = shortcutInfo;
        }
    }

    /**
     * A value the system settings hold for the app's activity: from 1 to 255 it is the icon's
     * opacity; 0 leaves the icon as it is.
     */
    void applySettingValue(int value) {
        if (value > 0 && value <= 255) {
            setAlpha(value / 255f);
        }
    }

    /**
     * Shows the icon again, not pressed, as it is at rest.
     */
    void resetState() {
        resetPressed();
        setVisibility(VISIBLE);
    }

    void refreshState() {
        refreshDrawableState();
        invalidate();
    }
}
