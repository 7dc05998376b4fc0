package com.obvitix.launcher;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws the dot on an icon's top right corner: red for a new or unread item, orange while the
 * unread count is being updated.
 */
class BadgeRenderer {

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static void drawBadge(Canvas canvas, IconTextView view) {
        drawDot(canvas, view, Color.RED);
    }

    static void drawUnreadBadge(Canvas canvas, IconTextView view, boolean updating) {
        drawDot(canvas, view, updating ? 0xFFFF9800 : Color.RED);
    }

    private static void drawDot(Canvas canvas, IconTextView view, int color) {
        Drawable icon = view.getFavoriteCompoundDrawable();
        if (icon == null) {
            return;
        }
        int iconLeft = (view.getWidth() - icon.getIntrinsicWidth()) / 2;
        float radius = icon.getIntrinsicWidth() / 8f;
        paint.setColor(color);
        canvas.drawCircle(iconLeft + icon.getIntrinsicWidth() - radius,
                view.getPaddingTop() + radius, radius, paint);
    }
}
