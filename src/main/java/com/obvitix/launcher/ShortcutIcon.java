package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon and title of an app or shortcut, inflated from R.layout.application.
 */
public class ShortcutIcon extends IconTextView {

    ShortcutInfo info;

    public ShortcutIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind(ShortcutInfo info, IconCache iconCache) {
        this.info = info;
        applyItem(info, iconCache);
    }
}
