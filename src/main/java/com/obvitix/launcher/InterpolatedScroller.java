package com.obvitix.launcher;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller of a PagedView; subclasses hand in their own interpolator.
 */
public class InterpolatedScroller extends Scroller {

    /**
     * Every scroll this scroller runs follows the interpolator given here.
     */
    public InterpolatedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
