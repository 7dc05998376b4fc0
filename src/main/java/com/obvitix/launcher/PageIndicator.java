/*
 * Draws one dot per page, centred across the view's width; update stores the count and the current
 * page and asks for a redraw.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page; the current page's dot is opaque.
 */
public class PageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private int count;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int count, int current) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a sixth of the height and the dots sit four radii apart. With height 24,
        // width 100 and 3 pages: radius 4, gap 16, x = (100 - 32) / 2 = 34, so the dots fall at
        // 34, 50 and 66 around the centre 50.
        float radius = getHeight() / 6f;
        float gap = radius * 4;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The other dots are half-transparent white.
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
