package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The strip along the bottom that holds the hotseat; MovedHotseatWrapper lets it be pulled
 * sideways, which enters edit mode.
 */
public class EditModeItem extends FrameLayout {

    public EditModeItem(Context context, AttributeSet attrs) {
        // Inflated from layout XML, which needs this (Context, AttributeSet) constructor.
        super(context, attrs);
    }
}
