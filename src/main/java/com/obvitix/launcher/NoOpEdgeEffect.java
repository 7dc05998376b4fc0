/*
 * Edge effect whose draw paints nothing and returns true. FloatingScrollView installs it by
 * reflection in place of its left and right edge glows.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * A no-op edge effect implementation.
 */
class NoOpEdgeEffect extends EdgeEffect {
    final FloatingScrollView scrollView;

    public NoOpEdgeEffect(FloatingScrollView floatingScrollView, Context context) {
        super(context);
        scrollView = floatingScrollView;
    }

    @Override
    public boolean draw(Canvas canvas) {
        // ignore!
        return true;
    }
}
