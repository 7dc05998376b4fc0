package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drop target that deletes what is dropped on it. An item dragged out of a folder onto one stays
 * in the folder.
 */
public abstract class DeleteDropTarget extends View implements DropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
