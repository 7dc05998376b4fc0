package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon and title of an app or shortcut, inflated from R.layout.application.
 */
public class ShortcutIcon extends IconTextView {

    public ShortcutIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
