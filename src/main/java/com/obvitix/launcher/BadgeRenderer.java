package com.obvitix.launcher;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws the dot on an icon's top right corner: red for a new or unread item, orange while the
 * unread count is being updated. The unread dot holds the item's unread count, when it has one.
 */
class BadgeRenderer {

    /**
     * One Paint is shared by every badge. Its colour and text settings are set anew on each draw,
     * and drawing must stay on one thread.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static void drawBadge(Canvas canvas, IconTextView view) {
        drawDot(canvas, view, Color.RED, 0);
    }

    static void drawUnreadBadge(Canvas canvas, IconTextView view, boolean updating) {
        // Only a ShortcutInfo tag carries a count. Any other tag gets a plain dot.
        int count = view.getTag() instanceof ShortcutInfo ? ((ShortcutInfo) view.getTag()).unreadCount : 0;
        drawDot(canvas, view, updating ? 0xFFFF9800 : Color.RED, count);
    }

    private static void drawDot(Canvas canvas, IconTextView view, int color, int count) {
        Drawable icon = view.getFavoriteCompoundDrawable();
        if (icon == null) {
            return;
        }
        // This assumes the icon is centred across the view.
        int iconLeft = (view.getWidth() - icon.getIntrinsicWidth()) / 2;
        // A dot with a number is larger, so that the number stays readable.
        float radius = icon.getIntrinsicWidth() / (count > 0 ? 5f : 8f);
        // For example, a 96 px icon gives a radius of 12 for a plain dot and 19.2 for a dot with a
        // number. The centre sits one radius in from the right and below the top padding.
        float centerX = iconLeft + icon.getIntrinsicWidth() - radius;
        float centerY = view.getPaddingTop() + radius;
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (count > 0) {
            String text = count > 99 ? "99+" : String.valueOf(count);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Two or three characters use 0.9 × radius; a single digit uses 1.3 × radius.
            paint.setTextSize(radius * (text.length() > 1 ? 0.9f : 1.3f));
            // Subtracting half of (descent + ascent) centres the text's height on the dot.
            canvas.drawText(text, centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
